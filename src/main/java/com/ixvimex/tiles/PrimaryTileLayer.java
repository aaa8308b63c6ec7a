package com.ixvimex.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.ixvimex.tilesource.NamedTileSource;

import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase.CantContinueException;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase.TileLoader;
import org.osmdroid.tileprovider.MapTileRequestState;

/**
 * Loader task for PrimaryOverlay. It returns the SecondaryOverlay tile, with an archive tile drawn
 * over it when one exists.
 */
public final class PrimaryTileLayer extends TileLoader {

    final PrimaryOverlay owner;

    protected PrimaryTileLayer(final PrimaryOverlay pTileLoader) {
        super(pTileLoader);
        owner = pTileLoader;
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================
    @Override
    public final Drawable loadTile(final MapTileRequestState tile) throws CantContinueException {

        Drawable tileActual = null;
        final NamedTileSource tileSource = (NamedTileSource) owner.drawerStyle.get();
        if (tileSource == null) {
            tileActual = null;
        } else {
            final org.osmdroid.tileprovider.MapTile zoomInfo = tile.getMapTile();
            // Zoom must lie within the source's inclusive range c()..d(); outside it, null is
            // returned.
            if (tileSource.getMinimumZoomLevel() <= zoomInfo.getZoomLevel() &&
                    tileSource.getMaximumZoomLevel() >= zoomInfo.getZoomLevel()) {
                if (owner.mapnikOverlay != null) {
                    tileActual = owner.mapnikOverlay.getTile(tile);
                }

                // Blending happens only over an existing base tile; without one, the archive
                // provider is never asked.
                if (tileActual != null) {
                    if (owner.extraOverlays.size() > 0 && owner.rasterOverlay != null) {
                        final Drawable extraDrawable = owner.rasterOverlay.getTile(tile);
                        if (extraDrawable != null) {
                            final PorterDuff.Mode blendMode = PorterDuff.Mode.SRC_ATOP;
                            // flatten both layers into a single 256x256 tile bitmap
                            final LayerDrawable actualLayers = new LayerDrawable(new Drawable[]{tileActual, extraDrawable});
                            // A fixed 256x256 ARGB_8888 bitmap keeps both layers' transparency,
                            // and setBounds scales the layers to fill it.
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
        owner.removeTileFromQueues(tile.getMapTile());
        tile.getCallback().mapTileRequestCompleted(tile, drawable);
    }
}
