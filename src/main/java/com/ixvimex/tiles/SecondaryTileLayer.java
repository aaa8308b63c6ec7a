package com.ixvimex.tiles;

import android.graphics.drawable.Drawable;

import com.ixvimex.tilesource.NamedTileSource;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase.CantContinueException;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase.TileLoader;
import org.osmdroid.tileprovider.MapTileRequestState;

/**
 * Loader task for SecondaryOverlay. Providers are tried in a fixed order, and the first non-null
 * tile is returned, or null if none gives one.
 */
public final class SecondaryTileLayer extends TileLoader {

    final SecondaryOverlay owner;

    protected SecondaryTileLayer(final SecondaryOverlay pTileLoader) {
        super(pTileLoader);
        owner = pTileLoader;
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================
    @Override
    public final Drawable loadTile(final MapTileRequestState tile) throws CantContinueException {
        Drawable tileActual = null;

        final NamedTileSource s = (NamedTileSource) owner.drawerStyle.get();
        if (s == null) {
            tileActual = null;
        } else {
            final org.osmdroid.tileprovider.MapTile zoomInfo = tile.getMapTile();
            // Inclusive zoom range check; out of range, null is returned without asking any
            // provider.
            if (s.getMinimumZoomLevel() <= zoomInfo.getZoomLevel() &&
                    s.getMaximumZoomLevel() >= zoomInfo.getZoomLevel()) {

                // Raster archives are consulted only while the style is not enabled, that is,
                // while visible is false.
                if (owner.overlays.size() > 0 && owner.rasterOverlay != null && !owner.visible) {
                    // First try to get the tile from raster overlays
                    tileActual = owner.rasterOverlay.getTile(tile);
                }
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
        owner.removeTileFromQueues(tile.getMapTile());
        tile.getCallback().mapTileRequestCompleted(tile, drawable);
    }
}
