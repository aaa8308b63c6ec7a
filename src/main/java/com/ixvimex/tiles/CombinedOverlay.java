package com.ixvimex.tiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.config.MapConfig;
import com.ixvimex.tilesource.MBTilesSource;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.util.ArrayList;

import org.osmdroid.d.d_2;

/**
 * Combines the primary overlay with the style archive files of the selected
 * map style.
 */
public final class CombinedOverlay extends org.osmdroid.d.h implements org.osmdroid.d.c_2 {

    public final PrimaryOverlay primary;
    private final org.osmdroid.d.b.k styleGroup;
    private final ArrayList<org.osmdroid.d.b.e> styleOverlays = new ArrayList<>();

    public CombinedOverlay(final Context ctx) {
        this(ctx, new NamedTileSource("Normal"));
    }

    private CombinedOverlay(final Context ctx, final org.osmdroid.d.c.d pTileSource) {
        this(new org.osmdroid.d.d.d(ctx), pTileSource);
    }

    /**
     * The primary overlay is added to c first and the style group second. setActive relies on this
     * order when it reinserts the group right after primary.
     */
    private CombinedOverlay(
            final d_2 tileProvider,
            final org.osmdroid.d.c.d pTileSource) {
        super(pTileSource);
        b(false);

        // add style overlays
        primary = new PrimaryOverlay(tileProvider, pTileSource);
        c.add(primary);
        loadStyleFiles();
        // With no style files found, the group is built with an empty array.
        final org.osmdroid.d.b.e[] oArray = new org.osmdroid.d.b.e[styleOverlays.size()];
        final org.osmdroid.d.b.e[] oArray2 = styleOverlays.toArray(oArray);
        styleGroup = new org.osmdroid.d.b.k(tileProvider,
                new MBTilesSource(), oArray2);
        c.add(styleGroup);
    }

    private void loadStyleFiles() {
        styleOverlays.clear();
        // Default style index used when no "styleMap" preference is stored: zeroIndex for raster
        // maps, oneIndex otherwise.
        final int typeName = (MapConfig.mapTypeName.equals("Raster") ? MapConfig.zeroIndex : MapConfig.oneIndex);
        final SharedPreferences getPrefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
        // Only a stored index equal to zeroIndex selects rTilesDir; any other value selects
        // rTiles1Dir.
        final File o = (getPrefs.getInt("styleMap", typeName) == MapConfig.zeroIndex ? new File(MapConfig.rTilesDir) : new File(MapConfig.rTiles1Dir));
        final boolean oExists = o.exists();
        if (oExists) {
            final File[] othTilesFiles = o.listFiles();
            if (othTilesFiles != null) {
                for (final File f : othTilesFiles) {
                    final String tileName = (f.getAbsoluteFile()).getName();
                    // Names starting with "8-" are left out here, since SecondaryOverlay loads
                    // exactly those from rTilesDir on raster maps.
                    if (!tileName.startsWith("8-")) {
                        final org.osmdroid.d.b.e childOverlay =
                                org.osmdroid.d.b.a_2.a(f);
                        // Entries for which the factory returns null are skipped.
                        if (childOverlay != null) {
                            styleOverlays.add(childOverlay);
                        }
                    }
                }
            }
        }
    }

    public void reload() {
        // Holds the lock on c while the style group's children are swapped.
        synchronized (c) {
            if (styleOverlays != null) {
                loadStyleFiles();
                final org.osmdroid.d.b.e[] oArray = new org.osmdroid.d.b.e[styleOverlays.size()];
                final org.osmdroid.d.b.e[] oArray2 = styleOverlays.toArray(oArray);
                final org.osmdroid.d.b.k styleV = styleGroup;
                // Each old child gets a() before removal, and removing index 0 repeatedly empties
                // the list front to back.
                while (!styleV.a.isEmpty()) {
                    ((org.osmdroid.d.b.e) styleV.a.get(0)).a();
                    styleV.a.remove(0);
                }
                styleV.b = true;
                // New children are added in reverse of the directory listing order.
                for (int i = oArray2.length - 1; i >= 0; i--) {
                    styleV.a.add(oArray2[i]);
                }
            }
        }

        if (primary != null) {
            final PrimaryOverlay primaryV = primary;
            if (primaryV.rasterOverlay != null) {
                // Each provider is locked only while its own archive list is reloaded and
                // replaced.
                synchronized (primaryV.rasterOverlay) {
                    primaryV.loadTiles();
                    final org.osmdroid.d.b.e[] extraArray = new org.osmdroid.d.b.e[primaryV.extraOverlays.size()];
                    primaryV.extraOverlays.toArray(extraArray);
                    primaryV.rasterOverlay.setArchiveFiles(extraArray);
                }
            }
            if (primaryV.mapnikOverlay != null) {
                final SecondaryOverlay secondaryV = primaryV.mapnikOverlay;
                if (secondaryV.rasterOverlay != null) {
                    synchronized (secondaryV.rasterOverlay) {
                        secondaryV.loadTiles();
                        final org.osmdroid.d.b.e[] rasterArray = new org.osmdroid.d.b.e[secondaryV.overlays.size()];
                        secondaryV.overlays.toArray(rasterArray);
                        secondaryV.rasterOverlay.setArchiveFiles(rasterArray);
                    }
                }
            }
        }

    }

    /**
     * When active is true, the style group is taken out of c. When false, it is put back directly
     * after primary, but only if absent, so it never appears twice.
     */
    public void setActive(final boolean active) {
        if (active) {
            c.remove(styleGroup);
        } else {
            if (!c.contains(styleGroup)) {
                if (primary != null) {
                    final int pos = c.indexOf(primary);
                    // If primary were not in c, indexOf would return -1 and the group would go to
                    // position 0.
                    c.add(pos + 1, styleGroup);
                }
            }
        }

        if (primary != null) {
            primary.setVisible(active);
        }

        super.e();
    }

    @Override
    public final void b() {
        // The style group is restored and primary hidden before primary and the superclass are
        // torn down.
        setActive(false);
        if (primary != null) {
            primary.f();
        }
        super.b();
        super.e();
    }

}
