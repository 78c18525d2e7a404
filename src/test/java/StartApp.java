/*
 * Launches MainActivity under Robolectric, waits for device registration, prints the registered
 * key, then walks the visible view tree and prints one line per view.
 */
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.ServerTest;

/** The README's start: MainActivity under Robolectric against the replacement server, its first screen printed. */
public class StartApp extends ServerTest {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The key is read only after getCurrent returns a device, never before.
        waitFor(() -> DeviceDataHelper.getCurrent(activity) != null);
        System.out.println("Device registered with key " + DeviceDataHelper.getCurrentKey(activity));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as Button or EditText, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
