/*
 * Renders vector chart tiles on demand through the MapnikInterface renderer instead of reading
 * stored images. getTile turns the request into a StyledTile and uses isStored to check that its
 * chart file or the region bundle is there. render then turns the tile's corners into latitude and
 * longitude and asks the renderer for a bitmap. drawerStyle holds the current NamedTileSource in
 * an atomic reference that loader threads read; while it is null, nothing is drawn.
 */
package com.ixvimex.tiles.providers;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.support.MapBundle;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;

/**
 * Draws the vector chart tiles with the map renderer, from the downloaded chart file that covers
 * the tile (or from the region bundle when the app has one).
 */
public class VectorTileProvider extends MapTileModuleProviderBase {

    /**
     * Null when the tile source is not a NamedTileSource; getTile then returns null and the zoom
     * range falls back to 0 and 22.
     */
    protected final AtomicReference<NamedTileSource> drawerStyle = new AtomicReference<NamedTileSource>();

    public VectorTileProvider(final IRegisterReceiver pRegisterReceiver, final ITileSource pTileSource) {
        // Only the thread count and queue size from AppCatalog go to the base class; the register
        // receiver is not passed on.
        super(AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        setTileSource(pTileSource);
    }

    /**
     * Renders the area of the tile from the file of the chart tile that holds the tile's centre.
     * Null while the renderer is not ready or refuses the tile.
     */
    static Drawable render(final MapTile tile, final StyledTile chartTile) {
        final MapnikInterface renderer = MapnikInterface.get();
        // Null covers both a renderer that does not exist yet and drawing switched off.
        if (renderer == null || !renderer.isDrawingEnabled()) {
            return null;
        }
        final int tileSize = TileSystem.getTileSize();
        // Pixel position of the tile's north-west corner: tile x 3, y 5 with 256 px tiles gives
        // (768, 1280).
        final Point northWestPixel = TileSystem.TileXYToPixelXY(tile.getX(), tile.getY(), null);
        final GeoPoint west = TileSystem.PixelXYToLatLong(northWestPixel.x, northWestPixel.y, tile.getZoomLevel(), null);
        // west holds the north-west corner and east the south-east corner, tileSize pixels further
        // on both axes: (1024, 1536) in that example, each converted at the tile's zoom.
        final GeoPoint east = TileSystem.PixelXYToLatLong(northWestPixel.x + tileSize, northWestPixel.y + tileSize,
                tile.getZoomLevel(), null);
        final Bitmap bitmap = renderer.renderBitmap(west, east, chartTile);
        // A null bitmap from the renderer gives a null tile.
        return (bitmap != null ? NamedTileSource.toDrawable(bitmap) : null);
    }

    /**
     * True when the chart file of the tile is stored, or the region bundle stands for all files.
     */
    static boolean isStored(final StyledTile chartTile) {
        // When the bundle is ready the answer is true for every tile, and the file is not checked.
        return MapBundle.getInstance().isReady() || new File(chartTile.getFilePath()).exists();
    }

    public Drawable getTile(final MapTileRequestState pState) {
        if (drawerStyle.get() == null) {
            return null;
        }
        final MapTile tile = pState.getMapTile();
        final StyledTile chartTile = StyledTile.fromTile(tile);
        // Only tiles with a stored chart are drawn here; ContourTileProvider draws the rest.
        return (isStored(chartTile) ? render(tile, chartTile) : null);
    }

    @Override
    public final void setTileSource(final ITileSource pTileSource) {
        // Any other source type clears the style, which turns getTile off.
        drawerStyle.set(pTileSource instanceof NamedTileSource ? (NamedTileSource) pTileSource : null);
    }

    @Override
    public final boolean getUsesDataConnection() {
        return false;
    }

    @Override
    protected String getName() {
        return "Vector tile provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "vector";
    }

    @Override
    protected final Runnable getTileLoader() {
        return new VectorTileLoader();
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

    /**
     * Loader thread body: requests queued to this provider are rendered through getTile.
     */
    final class VectorTileLoader extends TileLoader {

        @Override
        public final Drawable loadTile(final MapTileRequestState pState) {
            return getTile(pState);
        }
    }
}
