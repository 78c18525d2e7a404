/*
 * Base class for Robolectric tests that need the bin server. Before each test it starts a
 * BinServer on port 8765, and after each test it stops it. Its static helpers store a location
 * through the app's own remote call and wait until the app's AsyncTasks have finished. The waits
 * poll with the main looper idled between checks, because background tasks post their results to
 * the main thread.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.BinServiceApi;

import binserver.AddressBook;
import binserver.BinServer;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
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
        // The port is fixed, so only one test can hold it at a time; if the port is already taken,
        // start throws.
        server = BinServer.start(8765);
        // The application's start rebuilds the reminders in the background: a task that took the
        // helper before it is dropped would release this test's helper.
        waitForTasks();
        // The sandbox keeps statics between tests: drop the last test's database helper.
        OpenHelperManager.setHelper(null);
        // Creates PicassoProvider by hand; its onCreate keeps the context that Picasso.get()
        // needs.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void stopServer() throws Exception {
        // Let this test's background tasks end before the next test's database is opened.
        waitForTasks();
        server.stop();
    }

    /**
     * Stores a location as LocationEditFragment.saveLocation does, from the server's answer for the
     * data-set address that best matches the text, and returns it.
     */
    public static LocationData storeLocation(Context context, String address, String name) throws Exception {
        // The search location comes straight from the data set's geocoder object. Only the bin
        // services are fetched through the app's API from the server.
        SearchLocation searchLocation = new SearchLocation(AddressBook.get().bestMatch(address).geocoderJson().toString());
        AllBinServices services = BinServiceApi.fetchBinServices(context, searchLocation);
        LocationData location = new LocationData();
        location.setName(name);
        location.setFormatted(searchLocation.getFormattedAddressOrElse(""));
        location.setLocation(searchLocation.jsonString());
        location.setRemotedata(services.jsonString());
        location.setExpires(services.getExpiry());
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            helper.getLocationDao().create(location);
        } finally {
            // Released in finally so a failed insert does not leave the helper's count raised.
            OpenHelperManager.releaseHelper();
        }
        // ORMLite's create fills in the generated id on this object, which callers use as the
        // location id.
        return location;
    }

    /** The app's AsyncTasks run one at a time on the serial executor: waits until none is left. */
    public static void waitForTasks() throws Exception {
        // Reads the serial executor's private mActive field by reflection; it is null once no task
        // is running or queued next.
        Field active = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
        active.setAccessible(true);
        waitFor(() -> {
            // The lock matches the executor's own synchronisation while it hands out tasks, so the
            // field is read in a consistent state.
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                try {
                    return active.get(AsyncTask.SERIAL_EXECUTOR) == null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** AsyncTasks run on real background threads: idle the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds, checking about every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs anything posted to the main thread, such as a task's completion step, before
            // checking the condition.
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
