/*
 * Fills the gaps that VectorTileProvider leaves. For a tile whose chart file is not stored, it
 * asks the same renderer for the presentation's own layers, using the inherited render and
 * isStored. Drawing needs a style, the style folder, a renderer and contours switched on; if any
 * is missing the result is null. While the region bundle is ready, isStored is always true, so
 * this provider draws nothing.
 */
package com.ixvimex.tiles.providers;

import android.graphics.drawable.Drawable;

import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.StyledTile;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Draws the tiles whose chart file is not stored with the layers of the presentation alone (depth
 * contours and coastline), so the map is not blank outside the downloaded area. Nothing is drawn
 * while the contours are off, as they are over a background map.
 */
public class ContourTileProvider extends VectorTileProvider {

    private final StyleSource styleSource;

    public ContourTileProvider(final ITileSource pTileSource, final StyleSource pStyleSource) {
        // No register receiver is given. The tile source sets drawerStyle, as in
        // VectorTileProvider.
        super(null, pTileSource);
        styleSource = pStyleSource;
    }

    @Override
    public final Drawable getTile(final MapTileRequestState pState) {
        final MapnikInterface renderer = MapnikInterface.get();
        if (drawerStyle.get() == null || !styleSource.isAvailable() || renderer == null
                || !renderer.isContoursEnabled()) {
            return null;
        }
        final MapTile tile = pState.getMapTile();
        final StyledTile chartTile = StyledTile.fromTile(tile);
        return (!isStored(chartTile) ? render(tile, chartTile) : null);
    }

    @Override
    protected final String getName() {
        return "Contour tile provider";
    }

    @Override
    protected final String getThreadGroupName() {
        return "contour";
    }
}
