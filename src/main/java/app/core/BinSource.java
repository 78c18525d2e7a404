/*
 * Lookup of display data for bins, one by name or all.
 */
package app.core;

import java.util.List;

public interface BinSource {
    BinInfo getBinInfo(String name);

    List<BinInfo> getAllBinInfos();
}
