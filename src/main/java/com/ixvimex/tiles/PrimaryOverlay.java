package com.ixvimex.tiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.config.MapConfig;
import com.ixvimex.tiles.providers.ArchiveTileProvider;
import com.ixvimex.tilesource.MBTilesSource;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.osmdroid.d.b.q;
import org.osmdroid.d.d_2;

/**
 * Tile loader whose tiles come from SecondaryOverlay. When enabled, archive tiles from oTilesDir
 * and eTilesDir are drawn over them (see PrimaryTileLayer).
 */
public class PrimaryOverlay extends q {

    protected static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(PrimaryOverlay.class);

    /**
     * Holds the source only when it is a NamedTileSource, otherwise null. With null, the zoom
     * bounds fall back to 0..22 and no tiles are produced.
     */
    protected final AtomicReference drawerStyle = new AtomicReference<>();
    final ArrayList<org.osmdroid.d.b.e> extraOverlays = new ArrayList<>();
    private Boolean visible = Boolean.FALSE;
    public final SecondaryOverlay mapnikOverlay;
    final ArchiveTileProvider rasterOverlay;

    public PrimaryOverlay(final d_2 pTileProvider,
                          final org.osmdroid.d.c.d pTileSource) {
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        a(pTileSource);
        mapnikOverlay = new SecondaryOverlay(pTileProvider, pTileSource);

        // The archive provider exists only if either flag is exactly "True". Otherwise
        // rasterOverlay stays null, and reload and PrimaryTileLayer skip blending.
        if (MapConfig.overlayFlag.equals("True") || MapConfig.extraFlag.equals("True")) {
            loadTiles();
            final org.osmdroid.d.b.e[] oArray = new org.osmdroid.d.b.e[extraOverlays.size()];
            final org.osmdroid.d.b.e[] oArray2 = extraOverlays.toArray(oArray);
            rasterOverlay = new ArchiveTileProvider(
                    pTileProvider, new MBTilesSource(), oArray2);
            rasterOverlay.mode = 4;
        } else {
            rasterOverlay = null;
        }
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
        return new PrimaryTileLayer(this);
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

    public final void setVisible(boolean aVisible) {

        mapnikOverlay.setStyleEnabled(aVisible);
        visible = aVisible;

    }

    @Override
    public final void f() {
        setVisible(false);
        if (mapnikOverlay != null) {
            mapnikOverlay.f();
        }
        if (rasterOverlay != null) {
            rasterOverlay.f();
        }
        super.f();
    }

    /**
     * Rebuilds extraOverlays from scratch with every file in oTilesDir. Only when the "extraIsOn"
     * preference is true does it also add files from eTilesDir and one level of its
     * subdirectories.
     */
    final void loadTiles() {
        extraOverlays.clear();
        final File othTiles = new File(MapConfig.oTilesDir);
        // listFiles returns null for a missing directory, which yields no overlays rather than an
        // exception.
        final File[] othTilesFiles = othTiles.listFiles();
        if (othTilesFiles != null) {
            for (final File f : othTilesFiles) {
                final org.osmdroid.d.b.e childOverlay =
                        org.osmdroid.d.b.a_2.a(f);
                if (childOverlay != null) {
                    extraOverlays.add(childOverlay);
                }
            }
        }

        final SharedPreferences getPrefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
        Boolean eIsOn = getPrefs.getBoolean("extraIsOn", Boolean.FALSE);
        if (!eIsOn) {
            return;
        }
        final File eTiles = new File(MapConfig.eTilesDir);
        final File[] eTilesFiles = eTiles.listFiles();
        if (eTilesFiles != null) {
            for (final File f : eTilesFiles) {
                // Only one directory level is expanded; entries inside a subdirectory go to the
                // factory as they are.
                if (f.isDirectory()) {
                    final File[] moreTiles = f.listFiles();
                    for (final File f1 : moreTiles) {
                        final org.osmdroid.d.b.e childOverlay =
                                org.osmdroid.d.b.a_2.a(f1);
                        if (childOverlay != null) {
                            extraOverlays.add(childOverlay);
                        }
                    }
                } else {
                    final org.osmdroid.d.b.e childOverlay =
                            org.osmdroid.d.b.a_2.a(f);
                    if (childOverlay != null) {
                        extraOverlays.add(childOverlay);
                    }
                }
            }
        }
    }
}
