package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import binserver.BinServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against the replacement bin server on the port the app's settings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected BinServer server;

    @Before
    public void startServer() throws Exception {
        server = BinServer.start(8765);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** AsyncTasks run on real background threads: idle the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
