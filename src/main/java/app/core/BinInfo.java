/*
 * Serializable, read-only holder for one bin's image and icon resource ids, label and name.
 */
package app.core;

import java.io.Serializable;

public class BinInfo implements Serializable {
    private int iconId;
    private int imageId;
    private String label;
    private String name;

    /**
     * Argument order is image id, then icon id.
     */
    public BinInfo(int imageId, int iconId, String label, String name) {
        this.imageId = imageId;
        this.iconId = iconId;
        this.label = label;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public int getIconId() {
        return this.iconId;
    }

    public int getImageId() {
        return this.imageId;
    }
}
