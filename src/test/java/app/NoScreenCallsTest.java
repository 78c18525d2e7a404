/*
 * Exercises the bin helpers without starting any screen, using Robolectric only for the
 * application and its resources. One test round-trips objects through ObjectSerializer. Another
 * builds BinRepository from served pickup items, or from null, and checks how each bin name
 * resolves to images, label and name. The last checks the list joiner. assertBin turns the
 * expected drawable names into ids through the same resources, so the assertions compare ids
 * rather than names.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.core.BinInfo;
import app.core.BinRepository;
import app.core.ObjectSerializer;

import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Sentinel;

@RunWith(RobolectricTestRunner.class)
public class NoScreenCallsTest {
    /**
     * The Robolectric application supplies the package's resources, both to build BinRepository
     * and to look up expected ids.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getIdentifier returns 0 when no drawable has that name, so a misspelt expected name fails as
     * an id mismatch rather than throwing.
     */
    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * The icon is always expected to be the image's drawable plus the _icon suffix, e.g.
     * wheelie_recycling_yellow gives wheelie_recycling_yellow_icon.
     */
    private void assertBin(BinInfo info, String image, String label, String name) {
        assertEquals(drawable(image), info.getImageId());
        assertEquals(drawable(image + "_icon"), info.getIconId());
        assertEquals(label, info.getLabel());
        assertEquals(name, info.getName());
    }

    @Test
    public void serializerRoundTripsObjectsAndKeepsSentinelSingle() throws Exception {
        PickupItems item = new PickupItems("RecycleBin", Map.of("shape", "wheelie", "label", "Recycling"));
        String text = ObjectSerializer.serialize(item);
        // Serialized text must fit on one line, so it can be stored wherever a single line of text
        // is expected.
        assertFalse(text.contains("\n"));
        PickupItems back = (PickupItems) ObjectSerializer.deserialize(text);
        assertEquals("RecycleBin", back.getName());
        // The attributes come back equal, which is all that is checked; the map is not expected to
        // be the same instance.
        assertEquals(item.getAttributes(), back.getAttributes());
        // assertSame rather than assertEquals: deserializing Sentinel.DEFAULT must give back the
        // one shared instance, not a new copy.
        assertSame(Sentinel.DEFAULT, ObjectSerializer.deserialize(ObjectSerializer.serialize(Sentinel.DEFAULT)));
        try {
            // Valid Base64 text that holds no serialized object must throw IOException; returning
            // normally reaches the AssertionError and fails the test.
            ObjectSerializer.deserialize("bm90IGFuIG9iamVjdA==");
            throw new AssertionError("not serialized data");
        } catch (IOException expected) {
        }
    }

    @Test
    public void binsResolveByNameWithFallbacks() {
        List<PickupItems> served = new ArrayList<>();
        // Three served items: one whose attributes match a drawable and carry a label, one
        // matching no drawable, and one with neither contents nor label.
        served.add(new PickupItems("RecycleBin", Map.of("shape", "wheelie", "contents", "recycling", "lid-colour", "yellow", "label", "Recycling")));
        served.add(new PickupItems("Mystery", Map.of("shape", "wheelie", "contents", "compost", "lid-colour", "brown")));
        served.add(new PickupItems("GreenBin", Map.of("shape", "wheelie", "lid-colour", "limegreen")));
        BinRepository bins = new BinRepository(app, served);
        // The lower-case lookup finds the served RecycleBin, so names match regardless of case,
        // and the name returned is the one asked for.
        assertBin(bins.getBinInfo("recyclebin"), "wheelie_recycling_yellow", "Recycling", "recyclebin");
        // No drawable for its attributes: the waste bin's images, its own name as label.
        assertBin(bins.getBinInfo("Mystery"), "wheelie_waste_darkgreen", "Mystery", "Mystery");
        // Missing contents taken from the name; label from the string resource.
        assertBin(bins.getBinInfo("GreenBin"), "wheelie_plant_limegreen", "Green Bin", "GreenBin");
        // Not served: built-in bins, then the waste bin.
        assertBin(bins.getBinInfo("GlassBin"), "wheelie_glass_purple", "Glass Bin", "GlassBin");
        // The returned name is the one asked for even when the waste bin's images stand in.
        assertBin(bins.getBinInfo("Skip"), "wheelie_waste_darkgreen", "Waste Bin", "Skip");

        List<String> labels = new ArrayList<>();
        for (BinInfo info : bins.getAllBinInfos()) labels.add(info.getLabel());
        // When bins are served, getAllBinInfos lists only those, in served order, and no built-in
        // bins.
        assertEquals(List.of("Recycling", "Mystery", "Green Bin"), labels);
        labels.clear();
        // With null served items the six built-in bins are listed in a fixed order.
        for (BinInfo info : new BinRepository(app, null).getAllBinInfos()) labels.add(info.getLabel());
        assertEquals(List.of("Waste Bin", "Recycle Bin", "Green Bin", "Paper Bin", "Glass Bin", "No Bin"), labels);
        assertBin(new BinRepository(app, null).getBinInfo("None"), "wheelie_nobin_darkgreen", "No Bin", "None");
    }

    @Test
    public void joinWithAnd() {
        // An empty list gives an empty string; three or more items use commas and a final "and"
        // with no comma before it.
        assertEquals("", BinRepository.joinWithAnd(List.of()));
        assertEquals("Waste", BinRepository.joinWithAnd(List.of("Waste")));
        assertEquals("Waste and Recycling", BinRepository.joinWithAnd(List.of("Waste", "Recycling")));
        assertEquals("Waste, Recycling and Green", BinRepository.joinWithAnd(List.of("Waste", "Recycling", "Green")));
    }
}
