/*
 * Converts between screen pixels, geo points and a zoom-22 projected space for a HyperView that
 * shows several MapViews at different zoom levels. The constructor takes a one-time snapshot of
 * each view's zoom, screen origin, bounding box, projected rectangle and on-screen rectangle into
 * parallel arrays and lists, and derives the corner points of the first and last view. The
 * conversion methods pick a view index (through the HyperView's hitTest for screen input, or by
 * testing each view's box or rectangle for geo and projected input). They then undo or apply the
 * base class's rotation around a shifted center, and move between view-local and screen
 * coordinates. computeWrappedPath uses the corner points to split a segment where it crosses zone
 * borders. Callers see an orientation of 0, while the methods here read the base class's
 * orientation to decide whether to rotate.
 */
package com.ixvimex.hyperview;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public final class RotatedMapProjection extends org.osmdroid.views.LevelProjection
{

    /**
     * Must run after the HyperView's original views and projections exist, since every list here
     * is filled from them in the same order.
     */
    RotatedMapProjection(HyperView mapview)
    {
        super(mapview);
        matrix = new Matrix();
        yOffset = 0;
        mapView = mapview;
        // All per-view arrays and lists share one index: entry i belongs to original view i and to
        // projection i.
        zoomLevels = new int[mapView.getOriginalViews().size()];
        screenLefts = new int[zoomLevels.length];
        screenTops = new int[zoomLevels.length];
        boundingBoxes = new ArrayList(zoomLevels.length);
        projectedRects = new ArrayList(zoomLevels.length);
        intrinsicRects = new ArrayList(zoomLevels.length);
        int i = 0;
        for(Iterator iterator = mapView.getOriginalViews().iterator(); iterator.hasNext();)
        {
            org.osmdroid.views.MapView mapview1 = (org.osmdroid.views.MapView)iterator.next();
            org.osmdroid.views.Projection projection = (org.osmdroid.views.Projection)mapview.getProjections().get(i);
            zoomLevels[i] = mapview1.getZoomLevel(false);
            // The screen position of world pixel (0,0) at this view's zoom, plus the view's offset
            // in its parent; toViewSpace adds it and toMapSpace subtracts it.
            screenLefts[i] = projection.toPixelsFromMercator(0, 0, null).x + mapview1.getLeft();
            screenTops[i] = projection.toPixelsFromMercator(0, 0, null).y + mapview1.getTop();
            BoundingBoxE6 bb;
            // When rotated, the box is taken from the top-right and bottom-left screen corners,
            // giving north/east from the first point and south/west from the second.
            if(super.getMapOrientation() != 0.0F)
            {
                Rect rect = mapview1.getScreenRect(null);
                org.osmdroid.api.IGeoPoint gp1 = projection.fromPixels(rect.right, rect.top, (GeoPoint) null);
                org.osmdroid.api.IGeoPoint gp2 = projection.fromPixels(rect.left, rect.bottom, (GeoPoint) null);
                bb = new BoundingBoxE6(gp1.getLatitudeE6(), gp1.getLongitudeE6(), gp2.getLatitudeE6(), gp2.getLongitudeE6());
            } else
            if(projection.getBoundingBox() != null)
                bb = projection.getBoundingBox();
            else
                bb = null;
            boundingBoxes.add(bb);
            // The north-west and south-east corners in projected pixels form the rectangle that
            // toPixelsFromProjected tests to choose a view.
            Point p1 = projection.toProjectedPixels(bb.getLatNorthE6(), bb.getLonWestE6(), null);
            Point p2 = projection.toProjectedPixels(bb.getLatSouthE6(), bb.getLonEastE6(), null);
            projectedRects.add(new Rect(p1.x, p1.y, p2.x, p2.y));
            Rect rect2 = mapview1.getIntrinsicScreenRect(null);
            // Shifted by the view's position so the rectangle is in the same frame as the
            // HyperView's screen points.
            rect2.offset(mapview1.getLeft(), mapview1.getTop());
            intrinsicRects.add(rect2);
            i++;
        }

        // Must follow the loop, because the corners need every entry of intrinsicRects and
        // zoomLevels. In this branch the corners are passed through this class's toProjectedFromPixels,
        // so they sit in the same 2^22-scaled space as the projected rectangles.
        if(super.getMapOrientation() != 0.0F)
        {
            firstTopLeft = new Point(((Rect)intrinsicRects.get(0)).left, ((Rect)intrinsicRects.get(0)).top);
            firstTopLeft = toProjectedFromPixels(firstTopLeft, firstTopLeft);
            firstTopRight = new Point(((Rect)intrinsicRects.get(0)).right, ((Rect)intrinsicRects.get(0)).top);
            firstTopRight = toProjectedFromPixels(firstTopRight, firstTopRight);
            firstBottomRight = new Point(((Rect)intrinsicRects.get(0)).right, ((Rect)intrinsicRects.get(0)).bottom);
            firstBottomRight = toProjectedFromPixels(firstBottomRight, firstBottomRight);
            firstBottomLeft = new Point(((Rect)intrinsicRects.get(0)).left, ((Rect)intrinsicRects.get(0)).bottom);
            firstBottomLeft = toProjectedFromPixels(firstBottomLeft, firstBottomLeft);
            lastTopLeft = new Point(((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).left, ((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).top);
            lastTopLeft = toProjectedFromPixels(lastTopLeft, lastTopLeft);
            lastTopRight = new Point(((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).right, ((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).top);
            lastTopRight = toProjectedFromPixels(lastTopRight, lastTopRight);
            lastBottomRight = new Point(((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).right, ((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).bottom);
            lastBottomRight = toProjectedFromPixels(lastBottomRight, lastBottomRight);
            lastBottomLeft = new Point(((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).left, ((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).bottom);
            lastBottomLeft = toProjectedFromPixels(lastBottomLeft, lastBottomLeft);
            // Example: first height 600, last height 400, first top 5 gives height 200 and yOffset
            // (200 + 10) / 2 = 105.
            int height = -((Rect)intrinsicRects.get(intrinsicRects.size() - 1)).height() + ((Rect)intrinsicRects.get(0)).height();
            yOffset = (height + ((Rect)intrinsicRects.get(0)).top * 2) / 2;
            // Values below 10 are treated as no offset.
            if(yOffset < 10)
                yOffset = 0;
        } else
        {
            // Without rotation the corners come straight from the projected rectangles of the
            // first and last view.
            firstTopLeft = new Point(((Rect)projectedRects.get(0)).left, ((Rect)projectedRects.get(0)).top);
            firstTopRight = new Point(((Rect)projectedRects.get(0)).right, ((Rect)projectedRects.get(0)).top);
            firstBottomRight = new Point(((Rect)projectedRects.get(0)).right, ((Rect)projectedRects.get(0)).bottom);
            firstBottomLeft = new Point(((Rect)projectedRects.get(0)).left, ((Rect)projectedRects.get(0)).bottom);
            lastTopLeft = new Point(((Rect)projectedRects.get(projectedRects.size() - 1)).left, ((Rect)projectedRects.get(projectedRects.size() - 1)).top);
            lastTopRight = new Point(((Rect)projectedRects.get(projectedRects.size() - 1)).right, ((Rect)projectedRects.get(projectedRects.size() - 1)).top);
            lastBottomRight = new Point(((Rect)projectedRects.get(projectedRects.size() - 1)).right, ((Rect)projectedRects.get(projectedRects.size() - 1)).bottom);
            lastBottomLeft = new Point(((Rect)projectedRects.get(projectedRects.size() - 1)).left, ((Rect)projectedRects.get(projectedRects.size() - 1)).bottom);
        }
    }

    /**
     * Intersects segment (x0,y0)-(x1,y1) with segment p2-p3, returning null when they are parallel
     * or the crossing lies outside either segment. Example: (0,0)-(10,0) against (5,-5)-(5,5)
     * gives d = 100, s = 0.5, t = 0.5 and the point (5,0).
     */
    private static Point intersect(int x0, int y0, int x1, int y1, Point p2, Point p3)
    {
        double d = (double)(x1 - x0) * (double)(p3.y - p2.y) - (double)(y1 - y0) * (double)(p3.x - p2.x);
        // A zero denominator means the segments are parallel or collinear, and neither case yields
        // a point.
        if(d == 0.0D)
            return null;
        // s is the position along the first segment and t along the second; both must lie in 0..1
        // for the segments to meet.
        double s = ((double)(p2.x - x0) * (double)(p3.y - p2.y) - (double)(p2.y - y0) * (double)(p3.x - p2.x)) / d;
        double t = ((double)(p2.x - x0) * (double)(y1 - y0) - (double)(p2.y - y0) * (double)(x1 - x0)) / d;
        if(s < 0.0D || s > 1.0D)
            return null;
        if(t < 0.0D || t > 1.0D)
            return null;
        else
            return new Point((int)((double)x0 + s * (double)(x1 - x0)), (int)((double)y0 + s * (double)(y1 - y0)));
    }

    /**
     * Adds the view's screen origin to a view-local world pixel; out is reused when given,
     * otherwise a new Point is made.
     */
    private Point toViewSpace(int tile, int x, int y, Point out)
    {
        if(out == null)
            out = new Point();
        out.set(x, y);
        out.offset(screenLefts[tile], screenTops[tile]);
        return out;
    }

    /**
     * Inverse of toViewSpace: subtracts the view's screen origin to get a world pixel at that
     * view's zoom.
     */
    private Point toMapSpace(int tile, int x, int y, Point out)
    {
        if(out == null)
            out = new Point();
        out.set(x, y);
        out.offset(-screenLefts[tile], -screenTops[tile]);
        return out;
    }

    @Override
    public final float getMapOrientation()
    {
        // Reported as unrotated to callers; the rotation branches here read
        // super.getMapOrientation() instead.
        return 0.0F;
    }

    @Override
    public final Point toProjectedFromPixels(Point in, Point out)
    {
        // Writes into out when given; note that in is also changed by projectFromTile, the offsets
        // and unrotateAndScalePoint.
        Point mapped = out != null ? out : new Point();
        if(mapView != null)
        {
        	int tileIdx;
            // Points outside the HyperView's bounds use the last view; the comparisons are strict,
            // so edge pixels count as outside.
            tileIdx = zoomLevels.length - 1;
            if(mapView.getLeft() < in.x && mapView.getRight() > in.x && mapView.getTop() < in.y && mapView.getBottom() > in.y)
            {//坐标再hyperview内
            	int hz;
                hz = mapView.hitTest(in);//获取当前坐标所在的区域
                if(hz == 255){//不在层范围内
                    // A hit value of 255 hands the point to the base projection unchanged.
                    return super.toProjectedFromPixels(in, out);
                }
                else
                if(hz >= 0)
                {
                    mapView.projectFromTile(hz, in);
                    // Four hit values share one view, offset by one: hz 0..3 gives view 1, hz 6
                    // gives view 2. Negative values select view 0.
                    tileIdx = (int)Math.floor(hz / 4) + 1;
                } else
                {
                    tileIdx = 0;
                }
            }
            int yAdjust;
            // Example: view center at y = 300 in an 800-pixel-high HyperView gives yAdjust = 300 -
            // 400 = -100.
            yAdjust = ((Rect)intrinsicRects.get(tileIdx)).centerY() - (mapView.getBottom() - mapView.getTop()) / 2;
            if(super.getMapOrientation() != 0.0F)
            {
                if(yAdjust != 0)
                {
                    // Subtracted before unrotateAndScalePoint and added back after it, so it sees the tile's
                    // center at the view's middle.
                    in.offset(0, -yAdjust);
                }
                unrotateAndScalePoint(in.x, in.y, in);
                if(yAdjust != 0)
                {
                    in.offset(0, yAdjust);
                }
            }
            // Removes the view's screen origin, leaving a world pixel at the view's own zoom.
            mapped = toMapSpace(tileIdx, in.x, in.y, mapped);
            int zs = 22 - zoomLevels[tileIdx];
            // Scales up to zoom 22: at zoom 20 the shift is 2, so 250 becomes 1000.
            mapped.set(mapped.x << zs, mapped.y << zs);
        } else
        {
            mapped = super.toProjectedFromPixels(in, out);
        }
        return mapped;
    }

    /**
     * Tries each view in order and returns the first whose bounding box holds the point and whose
     * screen rectangle holds the result; otherwise the base projection is used.
     */
    @Override
    public final Point toPixels(org.osmdroid.api.IGeoPoint geoPoint, Point out)
    {
        if(mapView != null)
        {
            for(int i = 0; i < zoomLevels.length; i++)
            {
                if(((BoundingBoxE6)boundingBoxes.get(i)).contains(geoPoint))
                {
                    // The TileSystem gives the world pixel at view i's zoom, written into out when
                    // out is given.
                    Point tilePoint = org.osmdroid.util.TileSystem.LatLongToPixelXY(geoPoint.getLatitude(), geoPoint.getLongitude(), zoomLevels[i], out);
                    Point mapped = toViewSpace(i, tilePoint.x, tilePoint.y, tilePoint);
                    int yAdjust = ((Rect)intrinsicRects.get(i)).centerY() - (mapView.getBottom() - mapView.getTop()) / 2;
                    if(super.getMapOrientation() != 0.0F)
                    {
                        if(yAdjust != 0)
                            mapped.offset(0, -yAdjust);
                        mapped = rotateAndScalePoint(mapped.x, mapped.y, mapped);
                        if(yAdjust != 0)
                            mapped.offset(0, yAdjust);
                    }
                    // A point in the box can still fall off the view after rotation, so the next
                    // view is tried.
                    if(((Rect)intrinsicRects.get(i)).contains(mapped.x, mapped.y))
                    {
                        if(i != 0)
                            mapView.projectIntoTile(i, mapped);
                        return adjustForDateLine(mapped.x, mapped.y, mapped);
                    }
                }
            }
        }
        return super.toPixels(geoPoint, out);
    }

    /**
     * Same tile choice as toProjectedFromPixels, but it works on a copy, so x and y are left as they
     * are. It converts at the tile's own zoom instead of zoom 22.
     */
    @Override
    public final org.osmdroid.api.IGeoPoint fromPixels(int x, int y, GeoPoint out)
    {
        org.osmdroid.api.IGeoPoint pt;
        if(mapView != null)
        {
            Point mapped = new Point(x, y);
            int tileIdx = zoomLevels.length - 1;
            if(mapView.getLeft() < x && mapView.getRight() > x && mapView.getTop() < y && mapView.getBottom() > y)
            {
                // A copy is hit-tested, so projectFromTile changes only mapped.
                int hz = mapView.hitTest(mapped);
                if(hz == 255)
                {
                    return super.fromPixels(x, y, out);
                }
                else
                if(hz >= 0)
                {
                    mapView.projectFromTile(hz, mapped);
                    tileIdx = (int)Math.floor(hz / 4) + 1;
                } else
                {
                    tileIdx = 0;
                }
            }
            int yAdjust = ((Rect)intrinsicRects.get(tileIdx)).centerY() - (mapView.getBottom() - mapView.getTop()) / 2;
            if(super.getMapOrientation() != 0.0F)
            {
                if(yAdjust != 0)
                    mapped.offset(0, -yAdjust);
                unrotateAndScalePoint(mapped.x, mapped.y, mapped);
                if(yAdjust != 0)
                    mapped.offset(0, yAdjust);
            }
            mapped = toMapSpace(tileIdx, mapped.x, mapped.y, mapped);
            int z = zoomLevels[tileIdx];
            // The view-local pixel is turned into latitude and longitude at that view's zoom.
            pt = org.osmdroid.util.TileSystem.PixelXYToLatLong(mapped.x, mapped.y, z, out);
        } else
        {
            pt = super.fromPixels(x, y, out);
        }
        return pt;
    }

    // Collects the points where a segment crosses from one hit zone into another, or null if it stays in one zone
    public final float[] computeWrappedPath(android.graphics.Point startRawPt, android.graphics.Point startPt, android.graphics.Point endRawPt, android.graphics.Point endPt)
    {
        // Result is a flat array of screen x,y pairs, one pair per crossing, built from projected
        // points and converted back with toPixelsFromProjected.
        float ret[];
        int startHz = mapView.getHitZone(startRawPt);
        int endHz = mapView.getHitZone(endRawPt);
        // Two points in the same zone need no split; two OUTSIDE points still go on to the outline
        // tests.
        if(endHz == startHz && endHz != HitZone.OUTSIDE)
        {
            ret = null;
        } else
        {
            Point start = new Point(startPt);
            Point end = new Point(endPt);
            Rect lastTile = (Rect)intrinsicRects.get(intrinsicRects.size() - 1);
            int retIdx;
            int hz1;
            Point intersectPt2;
            int zCount;
            // With both ends inside zones the walk starts at the start zone and no outline
            // crossing is recorded.
            if(endHz != HitZone.OUTSIDE && startHz != HitZone.OUTSIDE)
            {
                intersectPt2 = null;
                ret = null;
                retIdx = 0;
                hz1 = startHz;
                zCount = 3;
            } else
            {
                // At least one end is outside: find where the segment crosses the last view's
                // outline, keeping at most two crossings with their edge zones in hz1 and hz2.
                hz1 = HitZone.OUTSIDE;
                int hz2 = HitZone.OUTSIDE;
                Point intersection;
                if(startRawPt.y < lastTile.top && endRawPt.y < lastTile.top && startRawPt.y > lastTile.top && endRawPt.y > lastTile.top)
                {
                    intersection = null;
                } else
                {
                    // Top edge of the last view's outline, tested against the projected segment.
                    intersection = intersect(lastTopLeft.x, lastTopLeft.y, lastTopRight.x, lastTopRight.y, startPt, endPt);
                    hz1 = HitZone.TOP;
                }
                Point intersection2;
                if(startRawPt.y >= lastTile.bottom || endRawPt.y >= lastTile.bottom || startRawPt.y <= lastTile.bottom || endRawPt.y <= lastTile.bottom)
                {
                    // Bottom edge; a crossing becomes the second one only if the top edge already
                    // gave one.
                    Point candidate = intersect(lastBottomLeft.x, lastBottomLeft.y, lastBottomRight.x, lastBottomRight.y, startPt, endPt);
                    if(candidate != null)
                    {
                        if(intersection != null)
                        {
                            hz2 = HitZone.BOTTOM;
                            intersection2 = candidate;
                        } else
                        {
                            hz1 = HitZone.BOTTOM;
                            intersection2 = null;
                            intersection = candidate;
                        }
                    } else
                    {
                        intersection2 = null;
                    }
                } else
                {
                    intersection2 = null;
                }
                // Left edge, tried only while no second crossing has been found.
                if((startRawPt.x >= lastTile.left || endRawPt.x >= lastTile.left || startRawPt.x <= lastTile.left || endRawPt.x <= lastTile.left) && intersection2 == null)
                {
                    Point candidate = intersect(lastTopLeft.x, lastTopLeft.y, lastBottomLeft.x, lastBottomLeft.y, startPt, endPt);
                    if(candidate != null)
                    {
                        if(intersection != null)
                        {
                            hz2 = HitZone.LEFT;
                            intersection2 = candidate;
                        } else
                        {
                            hz1 = HitZone.LEFT;
                            intersection = candidate;
                        }
                    }
                }
                Point intersection3;
                // Right edge, tried under the same condition; intersection3 ends up holding the
                // second crossing, if any.
                if((startRawPt.x >= lastTile.right || endRawPt.x >= lastTile.right || startRawPt.x <= lastTile.right || endRawPt.x <= lastTile.right) && intersection2 == null)
                {
                    intersection3 = intersect(lastTopRight.x, lastTopRight.y, lastBottomRight.x, lastBottomRight.y, startPt, endPt);
                    if(intersection3 != null)
                    {
                        if(intersection != null)
                        {
                            hz2 = HitZone.RIGHT;
                        } else
                        {
                            hz1 = HitZone.RIGHT;
                            intersection = intersection3;
                            intersection3 = intersection2;
                        }
                    } else
                    {
                        intersection3 = intersection2;
                    }
                } else
                {
                    intersection3 = intersection2;
                }
                // A segment that never crosses the outline is not split.
                if(intersection == null)
                    return null;
                if(intersection3 == null)
                {
                    ret = new float[2];
                    // One crossing and the start outside: record the crossing and begin the walk
                    // there.
                    if(startHz == HitZone.OUTSIDE)
                    {
                        intersectPt2 = toPixelsFromProjected(intersection, null);
                        ret[0] = intersectPt2.x;
                        ret[1] = intersectPt2.y;
                        retIdx = 2;
                        start = intersection;
                        zCount = 3;
                    } else
                    {
                        // One crossing and the start inside a zone: the end is clipped to the
                        // crossing and the walk runs from the start zone to that edge zone.
                        zCount = 3;
                        end = intersection;
                        retIdx = 0;
                        endHz = hz1;
                        hz1 = startHz;
                        intersectPt2 = null;
                    }
                } else
                {
                    // Orders the two crossings by distance from start, by x unless both share an
                    // x, then by y. Afterwards intersection3 is the nearer one with zone hz1, and
                    // intersection the farther with zone hz2.
                    if((intersection.x != intersection3.x) ? Math.abs(start.x - intersection.x) <= Math.abs(start.x - intersection3.x) : Math.abs(start.y - intersection.y) <= Math.abs(start.y - intersection3.y))
                    {
                        Point tmp = intersection3;
                        intersection3 = intersection;
                        intersection = tmp;
                    } else
                    {
                        int tmpHz = hz1;
                        hz1 = hz2;
                        hz2 = tmpHz;
                    }
                    ret = new float[2];
                    // The nearer crossing is the first output point, and the walk runs from it to
                    // the farther one.
                    intersectPt2 = toPixelsFromProjected(intersection3, null);
                    ret[0] = intersectPt2.x;
                    ret[1] = intersectPt2.y;
                    retIdx = 2;
                    endHz = hz2;
                    start = intersection3;
                    end = intersection;
                    zCount = 3;
                }
            }
            // Moves from zone to zone until the end zone is reached, capped at three steps by
            // zCount. Each step tests border lines built from the first view's corners, some
            // joined to the last view's matching corners, shifted by 4 units. The first line hit
            // decides the next zone.
            while(endHz != hz1 && zCount > 0)
            {
                zCount--;
                if(hz1 == HitZone.INSIDE)
                {
                    // From INSIDE the tests go top, right, bottom, left around the first view's
                    // outline.
                    intersectPt2 = intersect(firstTopLeft.x - 4, firstTopLeft.y - 4, firstTopRight.x + 4, firstTopRight.y - 4, start, end);
                    if(intersectPt2 != null)
                    {
                        hz1 = HitZone.TOP;
                    } else
                    {
                        intersectPt2 = intersect(firstTopRight.x + 4, firstTopRight.y - 4, firstBottomRight.x + 4, firstBottomRight.y + 4, start, end);
                        if(intersectPt2 != null)
                        {
                            hz1 = HitZone.RIGHT;
                        } else
                        {
                            intersectPt2 = intersect(firstBottomRight.x + 4, firstBottomRight.y + 4, firstBottomLeft.x - 4, firstBottomLeft.y + 4, start, end);
                            if(intersectPt2 != null)
                            {
                                hz1 = HitZone.BOTTOM;
                            } else
                            {
                                intersectPt2 = intersect(firstTopLeft.x - 4, firstTopLeft.y - 4, firstBottomLeft.x - 4, firstBottomLeft.y + 4, start, end);
                                if(intersectPt2 != null)
                                    hz1 = HitZone.LEFT;
                            }
                        }
                    }
                } else
                if(hz1 == HitZone.TOP)
                {
                    intersectPt2 = intersect(firstTopLeft.x, firstTopLeft.y + 4, lastTopLeft.x - 4, lastTopLeft.y, start, end);
                    if(intersectPt2 != null)
                    {
                        hz1 = HitZone.LEFT;
                    } else
                    {
                        intersectPt2 = intersect(firstTopLeft.x, firstTopLeft.y + 4, firstTopRight.x, firstTopRight.y + 4, start, end);
                        if(intersectPt2 != null)
                        {
                            hz1 = HitZone.INSIDE;
                        } else
                        {
                            intersectPt2 = intersect(firstTopRight.x, firstTopRight.y + 4, lastTopRight.x + 4, lastTopRight.y, start, end);
                            if(intersectPt2 != null)
                                hz1 = HitZone.RIGHT;
                        }
                    }
                } else
                if(hz1 == HitZone.RIGHT)
                {
                    intersectPt2 = intersect(firstTopRight.x - 4, firstTopRight.y, lastTopRight.x, lastTopRight.y - 4, start, end);
                    if(intersectPt2 != null)
                    {
                        hz1 = HitZone.TOP;
                    } else
                    {
                        intersectPt2 = intersect(firstTopRight.x - 4, firstTopRight.y, firstBottomRight.x - 4, firstBottomRight.y, start, end);
                        if(intersectPt2 != null)
                        {
                            hz1 = HitZone.INSIDE;
                        } else
                        {
                            intersectPt2 = intersect(firstBottomRight.x - 4, firstBottomRight.y, lastBottomRight.x, lastBottomRight.y + 4, start, end);
                            if(intersectPt2 != null)
                                hz1 = HitZone.BOTTOM;
                        }
                    }
                } else
                if(hz1 == HitZone.BOTTOM)
                {
                    intersectPt2 = intersect(firstBottomLeft.x, firstBottomLeft.y - 4, lastBottomLeft.x - 4, lastBottomLeft.y, start, end);
                    if(intersectPt2 != null)
                    {
                        hz1 = HitZone.LEFT;
                    } else
                    {
                        intersectPt2 = intersect(firstBottomLeft.x, firstBottomLeft.y - 4, firstBottomRight.x, firstBottomRight.y - 4, start, end);
                        if(intersectPt2 != null)
                        {
                            hz1 = HitZone.INSIDE;
                        } else
                        {
                            intersectPt2 = intersect(firstBottomRight.x, firstBottomRight.y - 4, lastBottomRight.x + 4, lastBottomRight.y, start, end);
                            if(intersectPt2 != null)
                                hz1 = HitZone.RIGHT;
                        }
                    }
                } else
                if(hz1 == HitZone.LEFT)
                {
                    intersectPt2 = intersect(firstTopLeft.x + 4, firstTopLeft.y, lastTopLeft.x, lastTopLeft.y - 4, start, end);
                    if(intersectPt2 != null)
                    {
                        hz1 = HitZone.TOP;
                    } else
                    {
                        intersectPt2 = intersect(firstTopLeft.x + 4, firstTopLeft.y, firstBottomLeft.x + 4, firstBottomLeft.y, start, end);
                        if(intersectPt2 != null)
                        {
                            hz1 = HitZone.INSIDE;
                        } else
                        {
                            intersectPt2 = intersect(firstBottomLeft.x + 4, firstBottomLeft.y, lastBottomLeft.x, lastBottomLeft.y + 4, start, end);
                            if(intersectPt2 != null)
                                hz1 = HitZone.BOTTOM;
                        }
                    }
                }
                // Appends the crossing as a screen pair, growing ret by two when full: length 2
                // with retIdx 2 becomes length 4.
                if(intersectPt2 != null)
                {
                    if(ret == null)
                    {
                        ret = new float[2];
                    } else
                    if(retIdx >= ret.length - 1)
                    {
                        ret = Arrays.copyOf(ret, ret.length + 2);
                    }
                    // The old start point is used as the output buffer before start moves to the
                    // crossing.
                    Point mapIntersection = toPixelsFromProjected(intersectPt2, start);
                    int idx = retIdx + 1;
                    ret[retIdx] = mapIntersection.x;
                    ret[idx] = mapIntersection.y;
                    start = intersectPt2;
                    retIdx = idx + 1;
                    continue;
                }
                // No border was hit, so the zone jumps to the end zone and the loop stops.
                hz1 = endHz;
            }
            // end differs from endPt only when it was clipped to an outline crossing; that point
            // is appended as the last pair.
            if(end.x != endPt.x || end.y != endPt.y)
            {
                if(ret == null)
                {
                    ret = new float[2];
                } else
                if(retIdx >= ret.length - 1)
                {
                    ret = Arrays.copyOf(ret, ret.length + 2);
                }
                Point mapIntersection = toPixelsFromProjected(end, intersectPt2);
                ret[retIdx] = mapIntersection.x;
                ret[retIdx + 1] = mapIntersection.y;
            }
        }
        return ret;
    }

    @Override
    public final Matrix getInvertedScaleRotateCanvasMatrix()
    {
        // The Matrix made in the constructor; no code here changes it.
        return matrix;
    }

    /**
     * Inverse of toProjectedFromPixels: a map point at zoom 22 back to screen. Example: zoom 18 shifts
     * right by 4, so 1600 becomes 100. Falls back to the base projection when no tile matches.
     */
    @Override
    public final Point toPixelsFromProjected(Point in, Point out)
    {
        Point mapped = out != null ? out : new Point();
        if(mapView != null)
        {
            for(int i = 0; i < zoomLevels.length; i++)
            {
                // Chooses the first view whose projected rectangle holds the point.
                if(((Rect)projectedRects.get(i)).contains(in.x, in.y))
                {
                    int zoom = 22 - zoomLevels[i];
                    mapped.set(in.x >> zoom, in.y >> zoom);
                    mapped = toViewSpace(i, mapped.x, mapped.y, mapped);
                    int yAdjust = ((Rect)intrinsicRects.get(i)).centerY() - (mapView.getBottom() - mapView.getTop()) / 2;
                    if(super.getMapOrientation() != 0.0F)
                    {
                        if(yAdjust != 0)
                            mapped.offset(0, -yAdjust);
                        mapped = rotateAndScalePoint(mapped.x, mapped.y, mapped);
                        if(yAdjust != 0)
                            mapped.offset(0, yAdjust);
                    }
                    // If the point lands off the view's screen rectangle after rotation, the next
                    // view is tried.
                    if(((Rect)intrinsicRects.get(i)).contains(mapped.x, mapped.y))
                    {
                        if(i != 0)
                            mapView.projectIntoTile(i, mapped);
                        return adjustForDateLine(mapped.x, mapped.y, mapped);
                    }
                }
            }

        }
        return super.toPixelsFromProjected(in, out);
    }

    /**
     * Zoom of each original view, in the HyperView's view order.
     */
    private final int zoomLevels[];
    /**
     * Screen x of each view's world pixel 0, including the view's left offset.
     */
    private final int screenLefts[];
    /**
     * Screen y of each view's world pixel 0, including the view's top offset.
     */
    private final int screenTops[];
    /**
     * The HyperView whose views, hit tests and bounds drive every conversion.
     */
    private HyperView mapView;
    private final Matrix matrix;
    /**
     * Geo box of each view, used by toPixels to choose a view.
     */
    private final ArrayList boundingBoxes;
    /**
     * Projected rectangle of each view, used by toPixelsFromProjected to choose a view.
     */
    private final ArrayList projectedRects;
    /**
     * On-screen rectangle of each view in the parent frame; its center gives yAdjust and its
     * bounds accept or reject results.
     */
    private final ArrayList intrinsicRects;
    /**
     * Corners of the first view's outline in projected space, used by the zone walk in
     * computeWrappedPath.
     */
    private Point firstTopLeft;
    private Point firstTopRight;
    private Point firstBottomRight;
    private Point firstBottomLeft;
    /**
     * Corners of the last view's outline in projected space, used for the outline tests in
     * computeWrappedPath.
     */
    private Point lastTopLeft;
    private Point lastTopRight;
    private Point lastBottomRight;
    private Point lastBottomLeft;
    /**
     * Set only in the constructor's rotated branch, from the difference between the first and last
     * view's heights.
     */
    private int yOffset;
}
