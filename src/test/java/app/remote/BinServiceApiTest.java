/*
 * Tests the remote client against the local test server. A first fetch of bin services registers
 * the device and stores its key and configuration. A key the server rejects with code 6001 clears
 * the stored device, so the next fetch registers again. Both tests fetch for the same address-book
 * entry, resolved through location.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.core.ApiException;

import binserver.AddressBook;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testutil.ServerTest;

public class BinServiceApiTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a SearchLocation from the geocoder JSON of the address book's best match for the
     * given text.
     */
    private static SearchLocation location(String address) throws Exception {
        return new SearchLocation(AddressBook.get().bestMatch(address).geocoderJson().toString());
    }

    @Test
    public void registersDeviceAndParsesAllServices() throws Exception {
        AllBinServices services = BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich"));

        // The first call registered the device and stored its key and config.
        DeviceData device = DeviceDataHelper.getCurrent(context);
        assertFalse(device.getKey().isEmpty());
        assertEquals("http://127.0.0.1:8765/geocode/address?q=%s", device.getGoogleAddressSearchURL());
        assertEquals("http://127.0.0.1:8765/geocode/reverse?latlng=%s", device.getGoogleReverseGeocodeURL());
        assertEquals("support@binday.example.org", device.getSupportEmail());

        assertTrue(services.isValid());
        // The fetched services must expire one week (7 × 24 × 3600 × 1000 ms) after now. The check
        // allows under one minute (60000 ms) of drift for the time the request takes.
        long week = 604800000L;
        assertTrue(Math.abs(services.getExpiry().getTime() - new Date().getTime() - week) < 60000);
    }

    @Test
    public void unknownDeviceIsDroppedAndRegisteredAgain() throws Exception {
        // A key the server doesn't know: the client drops its device rows...
        DeviceDataHelper.set(new DeviceData("stale", "", "", "", ""), context);
        try {
            BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich"));
            // Reached only if the fetch returns normally, which the unknown key must prevent.
            fail("code 6001 expected");
        } catch (ApiException e) {
            assertEquals(6001, e.getCode());
        }
        // A null current device shows that the device rows themselves were removed, not only the
        // key cleared.
        assertNull(DeviceDataHelper.getCurrent(context));

        // ... and registers again on the next call.
        assertTrue(BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich")).isValid());
        assertNotEquals("stale", DeviceDataHelper.getCurrentKey(context));
    }
}
