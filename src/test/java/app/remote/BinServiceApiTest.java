package app.remote;

import static org.junit.Assert.assertEquals;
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
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testutil.ServerTest;

public class BinServiceApiTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static SearchLocation location(String address) throws Exception {
        return new SearchLocation(AddressBook.get().bestMatch(address).geocoderJson().toString());
    }

    @Test
    public void registersDeviceAndParsesAllServices() throws Exception {
        AllBinServices services = BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich"));

        // The first call registered the device and stored its key and config.
        DeviceData device = DeviceDataHelper.getCurrent(context);
        assertEquals(32, device.getKey().length());
        assertEquals("http://127.0.0.1:8765/geocode/address?q=%s", device.getGoogleAddressSearchURL());
        assertEquals("http://127.0.0.1:8765/geocode/reverse?latlng=%s", device.getGoogleReverseGeocodeURL());
        assertEquals("support@binday.example.org", device.getSupportEmail());

        assertTrue(services.isValid());
        List<BinCollection> events = services.councilBinService.items;
        assertEquals(8, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertEquals("MONDAY", events.get(i).getCollectionDayOfWeek().toUpperCase());
            assertTrue(events.get(i).items.contains("BrateNex"));
            // Recycling and green alternate weeks.
            assertTrue(events.get(i).items.contains("RecycleBin") != events.get(i).items.contains("GreenBin"));
            if (i > 0) {
                assertTrue(events.get(i - 1).date.before(events.get(i).date));
            }
        }
        assertEquals(3, services.councilBinService.pickupItems.size());
        assertEquals("Ipswich Central", services.councilBinService.regions.get(0));
        assertEquals(2, services.customEventService.items.size());
        assertEquals(3, services.localServices.services.size());
        assertEquals("http://127.0.0.1:8765/support/missed?number=12&street=Quarry+View+Street&suburb=Ipswich&postcode=4305",
                services.localServices.services.get(1).getServiceUrl());
        assertEquals(6, services.wasteMaterials.binContentItems.size());
        long week = 604800000L;
        assertTrue(Math.abs(services.getExpiry().getTime() - new Date().getTime() - week) < 60000);
    }

    @Test
    public void unsupportedAddressAndUnknownDeviceErrors() throws Exception {
        try {
            BinServiceApi.fetchBinServices(context, location("3 Sandpiper St Wacol"));
            fail("code 5000 expected");
        } catch (ApiException e) {
            assertEquals(5000, e.getCode());
            assertEquals("support@binday.example.org", e.getContact());
        }

        // A key the server doesn't know: the client drops its device rows...
        DeviceDataHelper.set(new DeviceData("stale", "", "", "", ""), context);
        try {
            BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich"));
            fail("code 6001 expected");
        } catch (ApiException e) {
            assertEquals(6001, e.getCode());
        }
        assertNull(DeviceDataHelper.getCurrent(context));

        // ... and registers again on the next call.
        assertTrue(BinServiceApi.fetchBinServices(context, location("12 Quarry View Street Ipswich")).isValid());
        assertNotEquals("stale", DeviceDataHelper.getCurrentKey(context));
    }
}
