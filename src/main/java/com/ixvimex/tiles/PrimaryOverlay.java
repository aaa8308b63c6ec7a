/*
 * A tile module that answers each request with the secondary overlay's tile. When extra archives
 * are loaded, it flattens an extra-archive tile over that tile into one 256x256 bitmap. The
 * constructor builds the SecondaryOverlay, and builds an archive provider over the files from
 * loadTiles only when overlayFlag or extraFlag is "True". loadTiles fills extraOverlays from
 * oTilesDir, and from eTilesDir when the "extraIsOn" preference is set. The owning CombinedOverlay
 * reruns it and pushes the result into rasterOverlay. drawerStyle sets the zoom range and decides
 * whether a tile is produced at all.
 */
package com.ixvimex.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import org.osmdroid.tileprovider.MapTileRequestState;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tiles.providers.ArchiveTileProvider;
import com.ixvimex.tilesource.MBTilesSource;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.IRegisterReceiver;

public class PrimaryOverlay extends MapTileModuleProviderBase {

    protected static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(PrimaryOverlay.class);

    /**
     * Holds the NamedTileSource last set, or null for any other source type. Loader threads read
     * it without a lock, so it is an atomic reference.
     */
    protected final AtomicReference drawerStyle = new AtomicReference<>();
    /**
     * Archives gathered by loadTiles; loadTile blends only while this list is non-empty.
     */
    final ArrayList<org.osmdroid.tileprovider.modules.IArchiveFile> extraOverlays = new ArrayList<>();
    private Boolean visible = Boolean.FALSE;
    public final SecondaryOverlay mapnikOverlay;
    /**
     * Null unless overlayFlag or extraFlag is "True"; loadTile and CombinedOverlay.reload both
     * check for null.
     */
    final ArchiveTileProvider rasterOverlay;

    public PrimaryOverlay(final IRegisterReceiver pTileProvider,
                          final org.osmdroid.tileprovider.tilesource.ITileSource pTileSource) {
        // AppCatalog supplies the worker thread count and the queue size.
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        setTileSource(pTileSource);
        mapnikOverlay = new SecondaryOverlay(pTileProvider, pTileSource);

        // Files are loaded here so the archive provider starts with them; later changes arrive
        // through CombinedOverlay.reload.
        if (AppConstants.overlayFlag.equals("True") || AppConstants.extraFlag.equals("True")) {
            loadTiles();
            final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray = new org.osmdroid.tileprovider.modules.IArchiveFile[extraOverlays.size()];
            final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray2 = extraOverlays.toArray(oArray);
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
    public final void setTileSource(final org.osmdroid.tileprovider.tilesource.ITileSource aTileSource) {
        // Any other source type clears the style. loadTile then returns null for every tile, and
        // the zoom range falls back to 0..22.
        if (aTileSource instanceof NamedTileSource) {
            NamedTileSource s = (NamedTileSource) aTileSource;
            drawerStyle.set(s);
        } else {
            drawerStyle.set(null);
        }
    }

    @Override
    public final boolean getUsesDataConnection() {
        return false;
    }

    @Override
    protected final String getThreadGroupName() {
        return "Drawer";
    }

    @Override
    protected final Runnable getTileLoader() {
        return new PrimaryTileLayer(this);
    }

    @Override
    public final int getMinimumZoomLevel() {
        final NamedTileSource s = (NamedTileSource) drawerStyle.get();
        return (s != null ? s.getMinimumZoomLevel() : 0);
    }

    @Override
    public final int getMaximumZoomLevel() {
        final NamedTileSource s = (NamedTileSource) drawerStyle.get();
        return (s != null ? s.getMaximumZoomLevel() : 22);
    }

    /**
     * true makes the secondary skip its raster archives and switch its vector layers to the
     * "Transp" source. false restores the "Normal" source.
     */
    public final void setVisible(boolean aVisible) {

        mapnikOverlay.setStyleEnabled(aVisible);
        visible = aVisible;

    }

    @Override
    public final void detach() {
        // Visibility is reset first so the secondary restores "Normal" layers and contours before
        // the child providers are detached.
        setVisible(false);
        if (mapnikOverlay != null) {
            mapnikOverlay.detach();
        }
        if (rasterOverlay != null) {
            rasterOverlay.detach();
        }
        super.detach();
    }

    /**
     * Rebuilds extraOverlays from scratch with each openable entry of oTilesDir. Only when
     * "extraIsOn" is true does it add entries of eTilesDir, going exactly one level into
     * subdirectories. Deeper folders are passed to openArchive as plain entries. Take oTilesDir
     * holding a, and eTilesDir holding b and folder c with d, each openable: the list is a, b, d
     * with the preference on, and only a with it off.
     */
    final void loadTiles() {
        extraOverlays.clear();
        final File othTiles = new File(AppConstants.oTilesDir);
        final File[] othTilesFiles = othTiles.listFiles();
        if (othTilesFiles != null) {
            for (final File f : othTilesFiles) {
                final org.osmdroid.tileprovider.modules.IArchiveFile childOverlay =
                        ArchiveTileProvider.openArchive(f);
                if (childOverlay != null) {
                    extraOverlays.add(childOverlay);
                }
            }
        }

        final SharedPreferences getPrefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
        // A missing preference reads as false, so the extra directory is skipped by default.
        Boolean eIsOn = getPrefs.getBoolean("extraIsOn", Boolean.FALSE);
        if (!eIsOn) {
            return;
        }
        final File eTiles = new File(AppConstants.eTilesDir);
        final File[] eTilesFiles = eTiles.listFiles();
        if (eTilesFiles != null) {
            for (final File f : eTilesFiles) {
                if (f.isDirectory()) {
                    final File[] moreTiles = f.listFiles();
                    // An unreadable subdirectory is skipped rather than ending the scan.
                    if (moreTiles == null) {
                        continue;
                    }
                    for (final File f1 : moreTiles) {
                        final org.osmdroid.tileprovider.modules.IArchiveFile childOverlay =
                                ArchiveTileProvider.openArchive(f1);
                        if (childOverlay != null) {
                            extraOverlays.add(childOverlay);
                        }
                    }
                } else {
                    final org.osmdroid.tileprovider.modules.IArchiveFile childOverlay =
                            ArchiveTileProvider.openArchive(f);
                    if (childOverlay != null) {
                        extraOverlays.add(childOverlay);
                    }
                }
            }
        }
    }

    @Override
    protected final String getName() {
        return "Primary overlay provider";
    }

    /**
     * Worker run on the base class threads; each request goes through loadTile, and the result
     * goes to tileLoaded.
     */
    final class PrimaryTileLayer extends TileLoader {

        final PrimaryOverlay owner;

        protected PrimaryTileLayer(final PrimaryOverlay pTileLoader) {
            pTileLoader.super();
            owner = pTileLoader;
        }

        // ===========================================================
        // Methods from SuperClass/Interfaces
        // ===========================================================
        @Override
        public final Drawable loadTile(final MapTileRequestState tile) throws CantContinueException {

            Drawable tileActual = null;
            // Read once so a concurrent setTileSource cannot change the style partway through this
            // request.
            final NamedTileSource tileSource = (NamedTileSource) owner.drawerStyle.get();
            if (tileSource == null) {
                tileActual = null;
            } else {
                final org.osmdroid.tileprovider.MapTile zoomInfo = tile.getMapTile();
                // Zoom must lie within the source's inclusive range getMinimumZoomLevel()..getMaximumZoomLevel(); outside it, null is
                // returned.
                if (tileSource.getMinimumZoomLevel() <= zoomInfo.getZoomLevel() &&
                        tileSource.getMaximumZoomLevel() >= zoomInfo.getZoomLevel()) {
                    if (owner.mapnikOverlay != null) {
                        // Runs the secondary's loader directly on this thread instead of queueing
                        // the request on the secondary's own workers.
                        tileActual = owner.mapnikOverlay.getTile(tile);
                    }

                    // Extra archives are only drawn over a base tile. If the secondary returns
                    // nothing, the request stays empty even when an extra tile exists.
                    if (tileActual != null) {
                        if (owner.extraOverlays.size() > 0 && owner.rasterOverlay != null) {
                            final Drawable extraDrawable = owner.rasterOverlay.getTile(tile);
                            if (extraDrawable != null) {
                                final PorterDuff.Mode blendMode = PorterDuff.Mode.SRC_ATOP;
                                // flatten both layers into a single 256x256 tile bitmap
                                final LayerDrawable actualLayers = new LayerDrawable(new Drawable[]{tileActual, extraDrawable});
                                Bitmap transparancyReady =
                                        Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                                final Canvas bitmapCanvas = new Canvas(transparancyReady);
                                actualLayers.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
                                actualLayers.draw(bitmapCanvas);
                                tileActual = NamedTileSource.toDrawable(transparancyReady);
                            }
                        }
                    }
                }
            }
            return tileActual;
        }

        @Override
        protected final void tileLoaded(final MapTileRequestState tile, final Drawable drawable) {
            super.tileLoaded(tile, drawable);
        }
    }
}
