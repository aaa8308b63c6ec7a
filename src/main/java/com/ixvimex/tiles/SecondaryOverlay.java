/*
 * A tile module that picks one source per tile from up to three layers: "8-" raster archives from
 * rTilesDir, a vector provider and a contour provider. AppConstants.mapTypeName decides which
 * exist. A raster map gets only the archive provider, and any other type gets only the vector and
 * contour providers. loadTile tries them in the order raster, normal, contour and keeps the first
 * non-null tile; the raster step runs only while visible is false. PrimaryOverlay calls getTile
 * directly and toggles setStyleEnabled, while CombinedOverlay reruns loadTiles and refreshes the
 * archive provider.
 */
package com.ixvimex.tiles;

import android.graphics.drawable.Drawable;

import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.appconfig.AppConstants;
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

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase.CantContinueException;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileRequestState;

public class SecondaryOverlay extends MapTileModuleProviderBase {
    protected static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(SecondaryOverlay.class);
    /**
     * Current NamedTileSource, or null for any other source; when null, every request returns
     * null.
     */
    protected final AtomicReference drawerStyle = new AtomicReference<>();
    /**
     * "8-" archives from rTilesDir, refilled by loadTiles; raster lookups are skipped while it is
     * empty.
     */
    final ArrayList<org.osmdroid.tileprovider.modules.IArchiveFile> overlays = new ArrayList<>();
    /**
     * setStyleEnabled writes it only when the Mapnik interface is available; while it is true the
     * raster archives are bypassed.
     */
    Boolean visible = Boolean.FALSE;
    /**
     * Either normalOverlay and contourOverlay are both set and rasterOverlay is null, or the
     * reverse, as fixed by the map type at construction.
     */
    final VectorTileProvider normalOverlay;
    final ContourTileProvider contourOverlay;
    final ArchiveTileProvider rasterOverlay;

    public SecondaryOverlay(final IRegisterReceiver pTileProvider,
                            final org.osmdroid.tileprovider.tilesource.ITileSource pTileSource) {
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        setTileSource(pTileSource);

        if (!AppConstants.mapTypeName.equals("Raster")) {
            // Vector Map
            // normal and contour
            normalOverlay = new VectorTileProvider(
                    pTileProvider, pTileSource);
            // The contour provider gets a new StyleSource along with the named source.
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

            final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray = new org.osmdroid.tileprovider.modules.IArchiveFile[overlays.size()];
            final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray2 = overlays.toArray(oArray);
            rasterOverlay = new ArchiveTileProvider(
                    pTileProvider, new MBTilesSource(), oArray2);
        }

    }

    /**
     * Removes a file or directory tree by running the system rm command and waiting for it to
     * exit. IOException and InterruptedException are caught and the method just returns; nothing
     * runs when the path does not exist.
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

    /**
     * Loads a tile on the calling thread with a new loader, outside this module's own queue and
     * threads; PrimaryOverlay takes its base tile from here.
     */
    public final Drawable getTile(final MapTileRequestState tile) throws CantContinueException {
        return new SecondaryTileLayer(this).loadTile(tile);
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    public final void setTileSource(final org.osmdroid.tileprovider.tilesource.ITileSource aTileSource) {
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
        return new SecondaryTileLayer(this);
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
     * Switches the vector pair to the "Transp" source for true or the "Normal" source for false,
     * and turns Mapnik contour rendering off or on to match. When MapnikInterface.get() is null
     * nothing changes, visible included, so the raster archives keep their previous state. For a
     * raster map both providers are null, contours are left alone, and only the visible flag
     * changes.
     */
    public final void setStyleEnabled(final boolean aVisible) {
        if (MapnikInterface.get() != null) {
            if (aVisible) {
                if (normalOverlay != null) {
                    normalOverlay.setTileSource(new NamedTileSource("Transp"));
                }
                if (contourOverlay != null) {
                    contourOverlay.setTileSource(new NamedTileSource("Transp"));
                    MapnikInterface.get().setContours(false);
                }
            } else {
                if (normalOverlay != null) {
                    normalOverlay.setTileSource(new NamedTileSource("Normal"));
                }
                if (contourOverlay != null) {
                    contourOverlay.setTileSource(new NamedTileSource("Normal"));
                    MapnikInterface.get().setContours(true);
                }
            }
            visible = aVisible;
        }
    }

    @Override
    public final void detach() {
        // Restores the vector sources and the contour state before the child providers are shut
        // down.
        setStyleEnabled(false);
        if (normalOverlay != null) {
            normalOverlay.detach();
        }
        if (contourOverlay != null) {
            contourOverlay.detach();
        }
        if (rasterOverlay != null) {
            rasterOverlay.detach();
        }
        super.detach();
    }

    /**
     * Rebuilds the list from rTilesDir, keeping only openable entries whose names start with "8-".
     * For example, 8-roads is kept and 5-roads is skipped; CombinedOverlay's style loader takes
     * the rest of that directory.
     */
    final void loadTiles() {
        overlays.clear();
        final File localDirectory =
                new File(AppConstants.rTilesDir);
        final File[] filesWeWant = localDirectory.listFiles();
        if (filesWeWant !=null) {
            for (final File f : filesWeWant) {
                final String tname = (f.getAbsoluteFile()).getName();
                if (tname.startsWith("8-")) {
                    final org.osmdroid.tileprovider.modules.IArchiveFile childOverlay =
                            ArchiveTileProvider.openArchive(f);
                    if (childOverlay != null) {
                        overlays.add(childOverlay);
                    }
                }
            }
        }
    }

    @Override
    protected final String getName() {
        return "Secondary overlay provider";
    }

    final class SecondaryTileLayer extends TileLoader {

        final SecondaryOverlay owner;

        protected SecondaryTileLayer(final SecondaryOverlay pTileLoader) {
            pTileLoader.super();
            owner = pTileLoader;
        }

        // ===========================================================
        // Methods from SuperClass/Interfaces
        // ===========================================================
        @Override
        public final Drawable loadTile(final MapTileRequestState tile) throws CantContinueException {
            Drawable tileActual = null;

            // Read once so the zoom check and the layer choice below use the same style.
            final NamedTileSource s = (NamedTileSource) owner.drawerStyle.get();
            if (s == null) {
                tileActual = null;
            } else {
                final org.osmdroid.tileprovider.MapTile zoomInfo = tile.getMapTile();
                if (s.getMinimumZoomLevel() <= zoomInfo.getZoomLevel() &&
                        s.getMaximumZoomLevel() >= zoomInfo.getZoomLevel()) {

                    // Raster archives come first, so an "8-" archive that covers a tile wins over
                    // the vector layers.
                    if (owner.overlays.size() > 0 && owner.rasterOverlay != null && !owner.visible) {
                        // First try to get the tile from raster overlays
                        tileActual = owner.rasterOverlay.getTile(tile);
                    }
                    // For a vector map rasterOverlay is null, so the chain starts here; a contour
                    // tile is used only where the normal provider returns null.
                    if (tileActual == null && owner.normalOverlay != null) {
                        // then try to get the tile from normal overlay
                        tileActual = owner.normalOverlay.getTile(tile);
                    }
                    if (tileActual == null && owner.contourOverlay != null) {
                        // then finally try to get the tile from contour overlay
                        tileActual = owner.contourOverlay.getTile(tile);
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
