package com.ixvimex.tiles.providers;

import android.graphics.drawable.Drawable;

import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tilesource.NamedTileSource;

import java.util.concurrent.atomic.AtomicReference;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Draws the tiles whose chart file is not stored with the layers of the presentation alone (depth
 * contours and coastline), so the map is not blank outside the downloaded area. Nothing is drawn
 * while the contours are off, as they are over a background map.
 */
public class ContourTileProvider extends MapTileModuleProviderBase {

    protected final AtomicReference<NamedTileSource> drawerStyle = new AtomicReference<NamedTileSource>();
    private final StyleSource styleSource;

    public ContourTileProvider(final ITileSource pTileSource, final StyleSource pStyleSource) {
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        styleSource = pStyleSource;
        setTileSource(pTileSource);
    }

    public final Drawable getTile(final MapTileRequestState pState) {
        final MapnikInterface renderer = MapnikInterface.get();
        if (drawerStyle.get() == null || !styleSource.isAvailable() || renderer == null
                || !renderer.isContoursEnabled()) {
            return null;
        }
        final MapTile tile = pState.getMapTile();
        final StyledTile chartTile = StyledTile.fromTile(tile);
        return (!VectorTileProvider.isStored(chartTile) ? VectorTileProvider.render(tile, chartTile) : null);
    }

    @Override
    public final void setTileSource(final ITileSource pTileSource) {
        drawerStyle.set(pTileSource instanceof NamedTileSource ? (NamedTileSource) pTileSource : null);
    }

    @Override
    public final boolean getUsesDataConnection() {
        return false;
    }

    @Override
    protected final String getName() {
        return "Contour tile provider";
    }

    @Override
    protected final String getThreadGroupName() {
        return "contour";
    }

    @Override
    protected final Runnable getTileLoader() {
        return new ContourTileLoader();
    }

    @Override
    public final int getMinimumZoomLevel() {
        final NamedTileSource s = drawerStyle.get();
        return (s != null ? s.getMinimumZoomLevel() : 0);
    }

    @Override
    public final int getMaximumZoomLevel() {
        final NamedTileSource s = drawerStyle.get();
        return (s != null ? s.getMaximumZoomLevel() : 22);
    }

    final class ContourTileLoader extends TileLoader {

        @Override
        public final Drawable loadTile(final MapTileRequestState pState) {
            return getTile(pState);
        }
    }
}
