package com.ixvimex.tiles;

import android.graphics.drawable.Drawable;

import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.config.MapConfig;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.providers.ArchiveTileProvider;
import com.ixvimex.tiles.providers.ContourTileProvider;
import com.ixvimex.tiles.providers.StyleSource;
import com.ixvimex.tiles.providers.VectorTileProvider;
import com.ixvimex.tilesource.MBTilesSource;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.osmdroid.d.b.q;
import org.osmdroid.d.b.s;
import org.osmdroid.d.d_2;
import org.osmdroid.d.n;

/**
 * Base tile loader. Vector maps draw from the normal and contour providers; raster maps draw only
 * from "8-" archives in rTilesDir.
 */
public class SecondaryOverlay extends q {
    protected static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(SecondaryOverlay.class);
    protected final AtomicReference drawerStyle = new AtomicReference<>();
    final ArrayList<org.osmdroid.d.b.e> overlays = new ArrayList<>();
    Boolean visible = Boolean.FALSE;
    final VectorTileProvider normalOverlay;
    final ContourTileProvider contourOverlay;
    final ArchiveTileProvider rasterOverlay;

    public SecondaryOverlay(final d_2 pTileProvider,
                            final org.osmdroid.d.c.d pTileSource) {
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        a(pTileSource);

        // Exactly one setup is built: either rasterOverlay is null, or both vector providers are
        // null.
        if (!MapConfig.mapTypeName.equals("Raster")) {
            // Vector Map
            // normal and contour
            normalOverlay = new VectorTileProvider(
                    pTileProvider, pTileSource);
            final StyleSource styleSource = new StyleSource();
            contourOverlay = new ContourTileProvider(
                    pTileSource,
                    styleSource);
            rasterOverlay = null;
        } else {
            // Raster Map
            // only the style files starting with "8-" are used here,
            // no normal or contour overlays
            normalOverlay = null;
            contourOverlay = null;

            // recreate overlays
            loadTiles();

            final org.osmdroid.d.b.e[] oArray = new org.osmdroid.d.b.e[overlays.size()];
            final org.osmdroid.d.b.e[] oArray2 = overlays.toArray(oArray);
            rasterOverlay = new ArchiveTileProvider(
                    pTileProvider, new MBTilesSource(), oArray2);
        }

    }

    /**
     * Runs an external rm -r -f process and waits for it to finish. A missing path does nothing,
     * and exec or wait exceptions are swallowed.
     */
    public static void deleteRecursive(final File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            // pass the path as its own argument so spaces in it are not split
            final String[] cmd = {"rm", "-r", "-f", fileOrDirectory.getAbsolutePath()};
            try {
                Runtime.getRuntime().exec(cmd).waitFor();
            } catch (final IOException | InterruptedException ex) {
            }
        }
    }

    public final Drawable getTile(final n tile) throws s {
        // Fetches synchronously in the caller's thread through a new SecondaryTileLayer.
        return new SecondaryTileLayer(this).a(tile);
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    public final void a(final org.osmdroid.d.c.d aTileSource) {
        if (aTileSource instanceof NamedTileSource) {
            NamedTileSource s = (NamedTileSource) aTileSource;
            drawerStyle.set(s);
        } else {
            drawerStyle.set(null);
        }
    }

    @Override
    public final boolean a() {
        return false;
    }

    @Override
    protected final String b() {
        return "Drawer";
    }

    @Override
    protected final Runnable c() {
        return new SecondaryTileLayer(this);
    }

    @Override
    public final int d() {
        final NamedTileSource s = (NamedTileSource) drawerStyle.get();
        return (s != null ? s.c() : 0);
    }

    @Override
    public final int e() {
        final NamedTileSource s = (NamedTileSource) drawerStyle.get();
        return (s != null ? s.d() : 22);
    }

    /**
     * While MapnikInterface.get() is null, nothing changes, not even visible. Enabling switches
     * both vector providers to "Transp" with contours off; disabling restores "Normal" with
     * contours on.
     */
    public final void setStyleEnabled(final boolean aVisible) {
        if (MapnikInterface.get() != null) {
            if (aVisible) {
                if (normalOverlay != null) {
                    normalOverlay.a(new NamedTileSource("Transp"));
                }
                if (contourOverlay != null) {
                    contourOverlay.a(new NamedTileSource("Transp"));
                    MapnikInterface.get().setContours(false);
                }
            } else {
                if (normalOverlay != null) {
                    normalOverlay.a(new NamedTileSource("Normal"));
                }
                if (contourOverlay != null) {
                    contourOverlay.a(new NamedTileSource("Normal"));
                    MapnikInterface.get().setContours(true);
                }
            }
            visible = aVisible;
        }
    }

    @Override
    public final void f() {
        // Providers are returned to the Normal style before they are shut down.
        setStyleEnabled(false);
        if (normalOverlay != null) {
            normalOverlay.f();
        }
        if (contourOverlay != null) {
            contourOverlay.f();
        }
        if (rasterOverlay != null) {
            rasterOverlay.f();
        }
        super.f();
    }

    /**
     * Rebuilds overlays from rTilesDir, keeping only names starting with "8-", the names
     * CombinedOverlay skips.
     */
    final void loadTiles() {
        overlays.clear();
        final File localDirectory =
                new File(MapConfig.rTilesDir);
        final File[] filesWeWant = localDirectory.listFiles();
        if (filesWeWant !=null) {
            for (final File f : filesWeWant) {
                final String tname = (f.getAbsoluteFile()).getName();
                if (tname.startsWith("8-")) {
                    final org.osmdroid.d.b.e childOverlay =
                            org.osmdroid.d.b.a_2.a(f);
                    if (childOverlay != null) {
                        overlays.add(childOverlay);
                    }
                }
            }
        }
    }
}
