/*
 * Drives the mail list fragment in a bare FragmentActivity against the test server. It covers
 * fetching before and after device registration, opening a message, marking it read, soft delete,
 * and the warning row shown while the important-messages notification channel is missing or off.
 * Stored mail is read back through MailDataHelper, and the list is checked again after
 * host.pause().resume(), which is when it picks up changes made by the mail screen. The steps
 * depend on their order: the welcome message is read before it is deleted, and the channel checks
 * run on the list left after the delete.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dashboard.DashboardTest;

import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.Mail;
import com.cyvolin.whatbindaylibrary.model.MailDataHelper;
import com.cyvolin.whatbindaylibrary.ui.mail.MailActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testutil.ServerTest;
import ui.ViewIds;

public class MailTest extends ServerTest {

    /** Each row as the user reads it: the warning, "empty", or the mail's subject. */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : DashboardTest.rows(list)) {
            // A row with the dismiss-warning button is the warning; a row without a subject view
            // is the empty row.
            TextView subject = row.findViewById(ViewIds.mailSubject);
            out.add(row.findViewById(ViewIds.dismissWarningButton) != null ? "warning" : subject == null ? "empty" : subject.getText().toString());
        }
        return out;
    }

    /**
     * A pull calls the layout's refresh listener when the spinner's animation ends, and Robolectric
     * draws no frames to end it: call the listener the app set, as that end does.
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by name through reflection, so this depends on
        // SwipeRefreshLayout's internals.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The app's listener must turn refreshing on itself; the test then waits for the fetch to
        // turn it off.
        assertTrue(layout.isRefreshing());
        waitFor(() -> !layout.isRefreshing());
    }

    static Mail stored(Context context, String key) throws Exception {
        // Returns null when getMail has no mail with that key, which after a delete is expected
        // even though the row is kept.
        for (Mail mail : MailDataHelper.getMail(context)) if (mail.getKey().equals(key)) return mail;
        return null;
    }

    @Test
    public void mailListRefreshesOpensMarksReadDeletesAndWarnsWhileChannelIsOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        // Not registered: the fetch fails and the list shows its empty row.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MailListFragment.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(ViewIds.mailRecyclerView);
        assertEquals(List.of("empty"), shown(list));

        // Registered: pulling down fetches the server's messages, newest first and unread.
        DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        SwipeRefreshLayout refresh = activity.findViewById(ViewIds.mailRefreshLayout);
        pullDown(refresh);
        // Waits for both messages, since shown would read the rows as soon as there is any item.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Unread subjects carry a "New: " prefix.
        assertEquals(List.of("New: Public holiday collections", "New: Welcome"), shown(list));

        // Opening one starts MailActivity, which shows it and marks it read.
        DashboardTest.rows(list).get(1).findViewById(ViewIds.mailContainer).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailActivity.class.getName(), open.getComponent().getClassName());
        MailActivity mailScreen = Robolectric.buildActivity(MailActivity.class, open).setup().get();
        assertEquals("Welcome", ((TextView) mailScreen.findViewById(ViewIds.mailSubject)).getText().toString());
        assertEquals("Welcome! You will get a reminder the night before each collection.",
                ((TextView) mailScreen.findViewById(ViewIds.mailBody)).getText().toString().trim());
        // The mail is dated today and shown in the same long date form as the dashboard.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, d MMM yyyy", Locale.getDefault())),
                ((TextView) mailScreen.findViewById(ViewIds.mailDate)).getText().toString());
        assertTrue(stored(context, "msg-welcome").getRead());
        // Pausing and resuming the host makes the list reload, so the read message loses its
        // prefix.
        host.pause().resume();
        assertEquals(List.of("New: Public holiday collections", "Welcome"), shown(list));

        // Delete hides it but keeps the row (soft delete); a new fetch does not bring it back.
        mailScreen.findViewById(ViewIds.mailDelete).performClick();
        assertTrue(mailScreen.isFinishing());
        // After delete the stored lookup finds nothing, while the test server still serves the
        // message on the next fetch.
        assertEquals(null, stored(context, "msg-welcome"));
        pullDown(refresh);
        // The deleted message stays hidden after the fetch.
        assertEquals(List.of("New: Public holiday collections"), shown(list));

        // The important-messages channel missing or switched off: a warning row leads the list.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.deleteNotificationChannel("important-messages");
        host.pause().resume();
        assertEquals(List.of("warning", "New: Public holiday collections"), shown(list));
        // A channel recreated with IMPORTANCE_NONE counts as off, just like a missing one.
        manager.createNotificationChannel(new NotificationChannel("important-messages", "Messages", NotificationManager.IMPORTANCE_NONE));
        host.pause().resume();
        assertEquals(List.of("warning", "New: Public holiday collections"), shown(list));
        // The holiday message was never opened, so it is still unread.
        assertFalse(stored(context, "msg-holiday").getRead());
    }
}
