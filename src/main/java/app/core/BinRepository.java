/*
 * Resolves bin names into BinInfo display data. A name is matched case-insensitively against the
 * constructor's list, then against six built-in bins, and otherwise defaults to the waste bin.
 * That bin's attributes are formatted into drawable names, which are resolved to resource ids,
 * with the waste bin's drawables as fallback. getAllBinInfos does this for every supplied bin, or
 * for every built-in one when none were supplied.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.StringIds;

public class BinRepository implements BinSource {
    private static PickupItems NONE_BIN = new PickupItems("None", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "darkgreen");
            put("contents", "nobin");
            put("label", "No Bin");
        }
    });
    private static PickupItems WASTE_BIN = new PickupItems("BrateNex", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "darkgreen");
            put("contents", "waste");
            put("label", "Waste Bin");
        }
    });
    private static PickupItems RECYCLE_BIN = new PickupItems("RecycleBin", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "yellow");
            put("contents", "recycling");
            put("label", "Recycle Bin");
        }
    });
    private static PickupItems GREEN_BIN = new PickupItems("GreenBin", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "limegreen");
            put("contents", "plant");
            put("label", "Green Bin");
        }
    });
    private static PickupItems PAPER_BIN = new PickupItems("PaperBin", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "blue");
            put("contents", "paper");
            put("label", "Paper Bin");
        }
    });
    private static PickupItems GLASS_BIN = new PickupItems("GlassBin", new HashMap<String, String>() {
        {
            put("shape", "wheelie");
            put("lid-colour", "purple");
            put("contents", "glass");
            // This bin has displayName but no label key, so getBinInfo takes its label from the
            // glassBinLabel string resource.
            put("displayName", "Glass Bin");
        }
    });
    /**
     * Its order is the order getAllBinInfos returns when no items were supplied, ending with the
     * no-bin entry.
     */
    private static List<PickupItems> ALL_BINS = new ArrayList<PickupItems>() {
        {
            add(BinRepository.WASTE_BIN);
            add(BinRepository.RECYCLE_BIN);
            add(BinRepository.GREEN_BIN);
            add(BinRepository.PAPER_BIN);
            add(BinRepository.GLASS_BIN);
            add(BinRepository.NONE_BIN);
        }
    };
    Context context;
    private List<PickupItems> items;

    /**
     * After this, items is never null; a given list is kept by reference, so later changes to that
     * list show up here.
     */
    public BinRepository(Context context, List<PickupItems> items) {
        this.context = context;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * Replaces the last comma of the joined text with " and": [Paper, Glass, Waste] joins to
     * "Paper, Glass, Waste" and returns "Paper, Glass and Waste". Zero or one part returns the
     * plain join.
     */
    public static String joinWithAnd(List<String> parts) {
        String composite = TextUtils.join(", ", parts);
        int lastComma = composite.lastIndexOf(",");
        return (parts.size() <= 1 || lastComma <= 0) ? composite : composite.substring(0, lastComma) + " and" + composite.substring(lastComma + 1);
    }

    private List<PickupItems> getActiveItems() {
        return (this.items == null || this.items.size() <= 0) ? ALL_BINS : this.items;
    }

    /**
     * Supplied items shadow built-ins of the same name; an unknown or null name matches nothing
     * and yields WASTE_BIN.
     */
    private PickupItems findItem(String name) {
        for (PickupItems item : this.items) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        for (PickupItems item : ALL_BINS) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return WASTE_BIN;
    }

    private int resolveDrawableId(PickupItems bin, String template) {
        // A missing attribute formats as the text null. For example, a GreenBin with shape
        // wheelie, lid-colour limegreen and no contents gives wheelie_null_limegreen.
        String filename = String.format(template, bin.getAttributes().get("shape"), bin.getAttributes().get("contents"), bin.getAttributes().get("lid-colour"));
        // Only the literal _null_ is replaced, by a contents word chosen from the bin name, so the
        // example becomes wheelie_plant_limegreen; any other bin name leaves the text as is.
        if (filename.contains("_null_")) {
            if (bin.getName().equalsIgnoreCase("BrateNex")) {
                filename = filename.replace("_null_", "_waste_");
            }
            if (bin.getName().equalsIgnoreCase("GreenBin")) {
                filename = filename.replace("_null_", "_plant_");
            }
            if (bin.getName().equalsIgnoreCase("RecycleBin")) {
                filename = filename.replace("_null_", "_recycling_");
            }
            if (bin.getName().equalsIgnoreCase("PaperBin")) {
                filename = filename.replace("_null_", "_paper_");
            }
            if (bin.getName().equalsIgnoreCase("GlassBin")) {
                filename = filename.replace("_null_", "_glass_");
            }
            if (bin.getName().equalsIgnoreCase("None")) {
                filename = filename.replace("_null_", "_nobin_");
            }
        }
        // Resources.getIdentifier returns 0 when no drawable has this name; getBinInfo treats 0 as
        // missing.
        return this.context.getResources().getIdentifier(filename, "drawable", this.context.getPackageName());
    }

    @Override
    public BinInfo getBinInfo(String name) {
        PickupItems bin = findItem(name);
        int drawableId = resolveDrawableId(bin, "%s_%s_%s");
        // Image and icon fall back separately, so a bin may get its own image with the waste icon.
        if (drawableId == 0) {
            drawableId = resolveDrawableId(WASTE_BIN, "%s_%s_%s");
        }
        int iconDrawableId = resolveDrawableId(bin, "%s_%s_%s_icon");
        if (iconDrawableId == 0) {
            iconDrawableId = resolveDrawableId(WASTE_BIN, "%s_%s_%s_icon");
        }
        // A label key wins even when its value is null; otherwise five known names use string
        // resources and any other bin shows its own name.
        String label = bin.getAttributes().containsKey("label") ? bin.getAttributes().get("label") : bin.getName().equalsIgnoreCase("BrateNex") ? this.context.getString(StringIds.brateNexLabel) : bin.getName().equalsIgnoreCase("RecycleBin") ? this.context.getString(StringIds.recycleBinLabel) : bin.getName().equalsIgnoreCase("GreenBin") ? this.context.getString(StringIds.greenBinLabel) : bin.getName().equalsIgnoreCase("PaperBin") ? this.context.getString(StringIds.paperBinLabel) : bin.getName().equalsIgnoreCase("GlassBin") ? this.context.getString(StringIds.glassBinLabel) : bin.getName();
        // The stored name is the one requested, not the matched bin's, even after falling back to
        // WASTE_BIN.
        return new BinInfo(drawableId, iconDrawableId, label, name);
    }

    @Override
    public List<BinInfo> getAllBinInfos() {
        List<BinInfo> infos = new ArrayList<>();
        for (PickupItems p : getActiveItems()) {
            infos.add(getBinInfo(p.getName()));
        }
        return infos;
    }
}
