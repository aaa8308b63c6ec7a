/*
 * Adds the reverse of osmdroid's projected mapping. A screen point is first turned into Mercator
 * pixels at the current zoom level, then scaled up to the maximum zoom level by a left shift.
 */
package org.osmdroid.views;

import android.graphics.Point;

/**
 * Base of the HyperView's projection (com.ixvimex.hyperview.RotatedMapProjection). It sits in this
 * package because Projection's constructor is package-private in osmdroid 4.3, and it adds the
 * inverse of toPixelsFromProjected.
 */
public class LevelProjection extends Projection {

    public LevelProjection(MapView mapView) {
        super(mapView);
    }

    /**
     * Screen pixels to projected pixels (pixels at the maximum zoom level): the inverse of
     * toPixelsFromProjected. The point is written into out, or into a new Point when out is null.
     */
    public Point toProjectedFromPixels(Point in, Point out) {
        Point mapped = toMercatorPixels(in.x, in.y, out);
        // Each zoom level doubles the pixel size, so shifting by the level gap multiplies by 2 to
        // that power. For example, with a maximum of 19 and a zoom of 17 the shift is 2, so a
        // mapped x of 300 becomes 1200.
        int shift = microsoft.mappoint.TileSystem.getMaximumZoomLevel() - getZoomLevel();
        mapped.set(mapped.x << shift, mapped.y << shift);
        return mapped;
    }
}
