/*
 * Lays out several map views as nested frames. Level 0 is the center frame, and each outer level
 * gets a rectangular band around the frame inside it, split into four tiles (top, bottom, left,
 * right). Each tile draws that level's map, rendered into a bitmap, through a warped path.
 * onLayout sizes the frames from the config, places each level's map view in the container behind
 * this view and builds the tiles. dispatchDraw keeps every map on the center map's center,
 * re-renders one level or all of them per pass depending on how long the last refresh took, draws
 * tiles, borders and overlays, and reschedules itself through a handler. hitTest, getHitZone,
 * projectIntoTile and projectFromTile convert screen points between frames and warped tiles, and
 * onDetach ends the redraw loop and releases the bitmaps.
 */
package com.ixvimex.hyperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The map view list must hold exactly config.levels + 1 views indexed by level: onLayout reads
 * frames.get(i) for each view, and dispatchDraw reads mapViews.get(level) up to config.levels.
 */
public final class HyperView
extends LevelMapView {
    /**
     * Set by scrollTo and setMapOrientation before they post an invalidate; dispatchDraw reads it
     * once and clears it.
     */
    public boolean needsRedraw = true;
    /**
     * Its run posts an invalidate, so each scheduled callback leads to another dispatchDraw; one
     * instance is reused so removeCallbacks can cancel it.
     */
    private Runnable redrawRunnable = new RedrawRunnable(this);
    /**
     * Built without a looper argument, so it posts to the thread that constructs the view;
     * onDetach sets it to null, and dispatchDraw and cancelRedraw check for that.
     */
    private Handler handler = new Handler();
    /**
     * System.nanoTime() value taken at the start and end of the last refresh; setMapOrientation
     * measures from it.
     */
    private long lastDrawTime = 0L;
    /**
     * When true, dispatchDraw renders every stale level in one pass instead of stopping after the
     * first; a fast refresh turns it on and a slow one turns it off.
     */
    private boolean lowQuality;
    private HyperViewConfig config;
    /**
     * Round-robin cursor for dispatchDraw: starts at 0, then stays in 1..config.levels, wrapping
     * from past the last level back to 1.
     */
    private int nextFrame;
    /**
     * Four warp tiles per outer level at index (level - 1) * 4 + slot, with slot 0 top, 1 bottom,
     * 2 left, 3 right; getHitZone depends on this order.
     */
    private ArrayList tiles;
    /**
     * One FrameGeometry per level 0..config.levels: 0 is the center frame, config.levels the
     * outermost, which covers the whole view.
     */
    private ArrayList frames;
    /**
     * Copy of the constructor's list; index equals level, and index 0 is the center view whose map
     * center the others follow.
     */
    private ArrayList mapViews;
    /**
     * Filled by getProjections and emptied on every dispatchDraw, so its projections never outlive
     * a draw pass.
     */
    private ArrayList projections;
    /**
     * Share of the view's width and height given to each level; onLayout makes them total 1.
     */
    private double[] zoomWeights;
    /**
     * Marks which levels were rendered in the current pass; the drawing loops use indexes
     * 1..config.levels.
     */
    private boolean[] tileDrawn;
    /**
     * Parent layout holding this view above the map views; onLayout removes and re-adds the map
     * views in it.
     */
    private android.widget.FrameLayout container;
    /**
     * One view-sized RGB_565 bitmap that each level renders into in turn before it is passed to
     * that level's four tiles.
     */
    private android.graphics.Bitmap buffer;
    /**
     * Canvas over buffer, recreated with it in onLayout.
     */
    private android.graphics.Canvas bufferCanvas;
    /** The projection of this view while it is drawn and until the next draw pass. */
    private RotatedMapProjection rotatedProjection;

    /**
     * Expects the map views in level order, center first; this view adds itself to frameLayout
     * here, and onLayout later re-adds the map views to the same container.
     */
    public HyperView(android.content.Context context, ArrayList arrayList, HyperViewConfig config, android.widget.FrameLayout frameLayout) {
        super(context, 256);
        // With the tiles overlay removed, this view's own overlay pass draws no map tiles; its map
        // content comes from the tiles rendered from the level map views.
        this.getOverlayManager().setTilesOverlay(null);
        this.config = config;
        // Copied so later changes to the caller's list do not change the level order.
        this.mapViews = new ArrayList(arrayList);
        this.projections = new ArrayList(arrayList.size());
        // The flag set here is reset to false in onDetach().
        for (Object mapView : arrayList) {
            ((LevelMapView)mapView).inHyperView = true;
        }
        this.container = frameLayout;
        this.container.addView((View)this);
        // Sized by level: levels + 1 frames, weights and flags for indexes 0..levels, and four
        // tiles for each outer level.
        this.frames = new ArrayList(config.levels + 1);
        this.tiles = new ArrayList(config.levels * 4);
        this.zoomWeights = new double[config.levels + 1];
        this.tileDrawn = new boolean[config.levels + 1];
        this.nextFrame = 0;
        this.lowQuality = false;
        this.setBackgroundColor(this.getResources().getColor(android.R.color.holo_green_light));
        this.setBuiltInZoomControls(false);
        this.setMultiTouchControls(false);
        // Double taps and confirmed single taps from the map's gesture detector reach the overlay
        // manager through DoubleTapListener.
        org.osmdroid.views.MapViewInternals.gestureDetector(this).setOnDoubleTapListener(new DoubleTapListener(this));
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Working inward from the level just inside the outermost frame, joins each frame's corners,
     * widened by 1 pixel, to the corners of the rectangle around it, starting with the view's own
     * bounds; only the center frame is also outlined.
     */
    private void drawFrameBorders(android.graphics.Canvas canvas) {
        // Skipped before the view has a size, when frames may still be empty.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
            // Strokes thin toward the edge: levels 0 and 1 use 2 and 1, level 2 uses 2 / 3, about
            // 0.67.
            for (int level = this.config.levels - 1; level >= 0; --level) {
                if (level == 0) {
                    paint.setStrokeWidth(2.0f);
                } else {
                    paint.setStrokeWidth(2.0f / (float)(level + 1));
                }
                FrameGeometry frameGeometry = (FrameGeometry)this.frames.get(level);
                Rect rect2 = new Rect(frameGeometry.left - 1, frameGeometry.top - 1, frameGeometry.left + frameGeometry.width + 1, frameGeometry.top + frameGeometry.height + 1);
                paint.setColor(this.getResources().getColor(android.R.color.black));
                // Outer frames show only through the corner lines; the center frame alone gets its
                // four edges.
                if (level == 0) {
                    canvas.drawLine((float)rect2.left, (float)rect2.top, (float)rect2.right, (float)rect2.top, paint);
                    canvas.drawLine((float)rect2.right, (float)rect2.top, (float)rect2.right, (float)rect2.bottom, paint);
                    canvas.drawLine((float)rect2.right, (float)rect2.bottom, (float)rect2.left, (float)rect2.bottom, paint);
                    canvas.drawLine((float)rect2.left, (float)rect2.bottom, (float)rect2.left, (float)rect2.top, paint);
                }
                canvas.drawLine((float)rect2.left, (float)rect2.top, (float)rect.left, (float)rect.top, paint);
                canvas.drawLine((float)rect2.right, (float)rect2.top, (float)rect.right, (float)rect.top, paint);
                canvas.drawLine((float)rect2.right, (float)rect2.bottom, (float)rect.right, (float)rect.bottom, paint);
                canvas.drawLine((float)rect2.left, (float)rect2.bottom, (float)rect.left, (float)rect.bottom, paint);
                // This frame becomes the outer rectangle for the next, smaller level.
                rect = rect2;
            }
        }
    }

    /* Index of the tile under the point, -1 inside the center frame, 255 outside the outermost frame */
    public final int hitTest(Point point) {
        boolean found = false;
        int tileIndex = -1;
        // Before the first layout frames is empty and the method returns -1, the same value as the
        // center.
        if (this.frames != null && this.frames.size() > 0) {
            FrameGeometry frameGeometry = (FrameGeometry)this.frames.get(0);
            // Widened by 1 pixel on each side to match the drawn border, so a tap on that border
            // counts as center.
            Rect rect = new Rect(frameGeometry.left - 1, frameGeometry.top - 1, frameGeometry.left + frameGeometry.width + 1, frameGeometry.top + frameGeometry.height + 1);
            if (rect.contains(point.x, point.y)) {
                tileIndex = -1;
            } else {
                frameGeometry = (FrameGeometry)this.frames.get(this.config.levels);
                rect.set(frameGeometry.left, frameGeometry.top, frameGeometry.left + frameGeometry.width, frameGeometry.top + frameGeometry.height);
                if (!rect.contains(point.x, point.y)) {
                    tileIndex = 255;
                } else {
                    tileIndex = -1;
                    // Before each level is tested tileIndex sits one below that level's first
                    // tile, because a level whose frame misses the point adds 4; a point in level
                    // 2's frame but not level 1's reaches 3 after level 1, then tests tiles 4..7.
                    for (int level = 1; level <= this.config.levels && !found; ++level) {
                        frameGeometry = (FrameGeometry)this.frames.get(level);
                        rect.set(frameGeometry.left, frameGeometry.top, frameGeometry.left + frameGeometry.width, frameGeometry.top + frameGeometry.height);
                        if (rect.contains(point.x, point.y)) {
                            for (int side = 1; side <= 4 && !found; ++side) {
                                ++tileIndex;
                                // The point is moved into the tile's own coordinates for the
                                // dstClip test and moved back right after, so the caller's point
                                // ends unchanged.
                                point.offset(-((View)this.tiles.get(tileIndex)).getLeft(), -((View)this.tiles.get(tileIndex)).getTop());
                                found = ((BitmapWarpView)this.tiles.get(tileIndex)).dstClip.contains(point.x, point.y);
                                point.offset(((View)this.tiles.get(tileIndex)).getLeft(), ((View)this.tiles.get(tileIndex)).getTop());
                            }
                            continue;
                        }
                        tileIndex += 4;
                    }
                }
            }
        }
        return tileIndex;
    }

    @Override
    public final void onDetach() {
        // Removes any queued redraw before the superclass detach runs.
        this.cancelRedraw();
        super.onDetach();
        synchronized (this) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.redrawRunnable);
                // From here on cancelRedraw does nothing and no later draw pass can post the
                // runnable again.
                this.handler = null;
            }
            this.removeAllViews();
            for (Object mapView : this.mapViews) {
                ((LevelMapView)mapView).inHyperView = false;
            }
            this.buffer.recycle();
            // The loop body is empty; the update clause calls recycleBitmaps on each tile.
            for (Iterator iterator = this.tiles.iterator(); iterator.hasNext(); ((BitmapWarpView)iterator.next()).recycleBitmaps()) {
            }
            return;
        }
    }

    /**
     * Maps a view-coordinate point inside the level's frame to where it appears on that level's
     * warped tiles, again in view coordinates; level 0 has no tiles and leaves the point
     * untouched.
     */
    public final void projectIntoTile(int level, Point point) {
        if (level > 0) {
            // The point is now relative to the level's frame, the space the tiles' srcClip
            // rectangles use.
            point.offset(-((FrameGeometry)this.frames.get(level)).left, -((FrameGeometry)this.frames.get(level)).top);
            // found ends the scan at the first matching tile; if none matches, the point is left
            // relative to the frame.
            boolean found = false;
            // level - 1 << 2 parses as (level - 1) * 4, so only this level's four tiles are
            // scanned; level 2 scans 4..7.
            for (int tileIndex = level - 1 << 2; tileIndex < level << 2 && !found; ++tileIndex) {
                if (!((BitmapWarpView)this.tiles.get(tileIndex)).srcClip.contains(point.x, point.y)) continue;
                BitmapWarpView bitmapWarpView = (BitmapWarpView)this.tiles.get(tileIndex);
                bitmapWarpView.pointBuffer[0] = point.x;
                bitmapWarpView.pointBuffer[1] = point.y;
                // warpMatrix is applied before shaderMatrix; projectFromTile undoes them with
                // their inverses in the opposite order.
                bitmapWarpView.warpMatrix.mapPoints(bitmapWarpView.pointBuffer);
                bitmapWarpView.shaderMatrix.mapPoints(bitmapWarpView.pointBuffer);
                // Truncated to whole pixels, so a round trip through projectFromTile can end a
                // pixel away.
                point.set((int)bitmapWarpView.pointBuffer[0], (int)bitmapWarpView.pointBuffer[1]);
                // Adds the tile's position to return to view coordinates.
                point.offset(((View)this.tiles.get(tileIndex)).getLeft(), ((View)this.tiles.get(tileIndex)).getTop());
                found = true;
            }
        }
    }

    /**
     * Turns hitTest's result into a zone: -1 is CENTER, 255 is OUTSIDE, and a tile index picks its
     * side from index % 4, so tile 6 (level 2, slot 2) gives LEFT.
     */
    public final int getHitZone(Point point) {
        int result;
        int zone = HitZone.CENTER;
        int tileIndex = this.hitTest(point);
        if (tileIndex == 255) {
            zone = HitZone.OUTSIDE;
            result = zone;
        } else {
            result = zone;
            if (tileIndex != -1) {
                if (tileIndex % 4 == 0) {
                    result = HitZone.TOP;
                } else if ((tileIndex - 1) % 4 == 0) {
                    result = HitZone.BOTTOM;
                } else if ((tileIndex - 2) % 4 == 0) {
                    result = HitZone.LEFT;
                } else {
                    zone = result;
                    if ((tileIndex - 3) % 4 == 0) {
                        zone = HitZone.RIGHT;
                    }
                    result = zone;
                }
            }
        }
        return result;
    }

    /**
     * Removes only the pending redraw. Unlike onDetach(), it keeps the handler.
     */
    public final void cancelRedraw() {
        // Synchronized with onDetach, so the handler cannot be nulled between the null check and
        // removeCallbacks.
        synchronized (this) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.redrawRunnable);
            }
            return;
        }
    }

    /**
     * Inverse of projectIntoTile: takes a view-coordinate point on a tile and returns the matching
     * view-coordinate point in that tile's level frame; a negative index such as hitTest's -1
     * leaves the point as is, and 255 is not a tile index.
     */
    public final void projectFromTile(int tileIndex, Point point) {
        if (tileIndex >= 0) {
            point.offset(-((View)this.tiles.get(tileIndex)).getLeft(), -((View)this.tiles.get(tileIndex)).getTop());
            BitmapWarpView bitmapWarpView = (BitmapWarpView)this.tiles.get(tileIndex);
            bitmapWarpView.pointBuffer[0] = point.x;
            bitmapWarpView.pointBuffer[1] = point.y;
            bitmapWarpView.shaderMatrixInverse.mapPoints(bitmapWarpView.pointBuffer);
            bitmapWarpView.warpMatrixInverse.mapPoints(bitmapWarpView.pointBuffer);
            point.set((int)bitmapWarpView.pointBuffer[0], (int)bitmapWarpView.pointBuffer[1]);
            // Tile 5 gives level 5 / 4 + 1 = 2, whose frame position is then added back.
            int level = (int)Math.floor(tileIndex / 4) + 1;
            point.offset(((FrameGeometry)this.frames.get(level)).left, ((FrameGeometry)this.frames.get(level)).top);
        }
    }

    /**
     * The empty body means no superclass scroll step runs when the framework calls computeScroll
     * during drawing.
     */
    @Override
    public final void computeScroll() {
    }

    @Override
    protected final void dispatchDraw(android.graphics.Canvas canvas) {
        System.currentTimeMillis();
        Log.i("HV", "dispatchDraw");
        // Every pass starts with all levels marked unrendered, so the loop below picks levels only
        // by the nextFrame cursor.
        if (this.tiles != null) {
            for (int level = 1; level <= this.config.levels; ++level) {
                this.tileDrawn[level] = false;
            }
        }
        // The center map view drives position: its center is copied to every other level and to
        // this view before anything is rendered.
        org.osmdroid.api.IGeoPoint mapCenter = ((org.osmdroid.views.MapView)this.mapViews.get(0)).getMapCenter();
        for (int i = 1; i < this.mapViews.size(); ++i) {
            ((org.osmdroid.views.MapView)this.mapViews.get(i)).getController().setCenter(mapCenter);
        }
        this.getController().setCenter(mapCenter);
        for (Object mapView : this.mapViews) {
            ((org.osmdroid.views.MapView)mapView).invalidate();
        }
        // The handler is null after onDetach(), which stops rendering and rescheduling.
        if (this != null && this.handler != null) {
            // A pass that runs early replaces any queued callback, so at most one redraw is
            // pending.
            this.handler.removeCallbacks(this.redrawRunnable);
            this.lastDrawTime = System.nanoTime();
            if (this.needsRedraw) {
                for (int level = 1; level <= this.config.levels; ++level) {
                    this.tileDrawn[level] = false;
                }
            }
            this.needsRedraw = false;
            this.frames.get(0);
            boolean drewTile = false;
            float redrawTime = 0.0f;
            for (int level = 1; level <= this.config.levels; ++level) {
                this.frames.get(level);
                // With three levels and lowQuality false, passes render levels 1, 1, 2, 3, 1, 2, 3
                // and so on, since nextFrame starts at 0 and the first pass only moves it to 1;
                // with lowQuality true, a pass starting at nextFrame 1 renders 1, 2 and 3 and
                // leaves nextFrame at 1.
                if (level >= this.nextFrame) {
                    ++this.nextFrame;
                    if (this.nextFrame > this.config.levels) {
                        this.nextFrame = 1;
                    }
                    if (!this.tileDrawn[level]) {
                        LevelMapView mapView = (LevelMapView)this.mapViews.get(level);
                        long startTime = System.nanoTime();
                        // Renders this level's map into the shared buffer, which is passed to the
                        // level's four tiles before any other level renders into it.
                        mapView.renderTo(this.bufferCanvas);
                        // Seconds rounded down to hundredths: 123,456,789 ns / 10,000,000 = 12,
                        // and 12 / 100 = 0.12 s.
                        redrawTime += (int)((System.nanoTime() - startTime) / 10000000L) / 100.0f;
                        this.tileDrawn[level] = true;
                        ((BitmapWarpView)this.tiles.get((level - 1) * 4)).setBitmap(this.buffer);
                        ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 1)).setBitmap(this.buffer);
                        ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 2)).setBitmap(this.buffer);
                        ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 3)).setBitmap(this.buffer);
                        drewTile = true;
                        // Only one level per pass unless the last refresh was fast
                        if (!this.lowQuality) {
                            break;
                        }
                    }
                }
            }
            boolean allDrawn = true;
            for (int level = 1; level <= this.config.levels; ++level) {
                allDrawn = allDrawn && this.tileDrawn[level];
            }
            // While a cycle through the levels is under way (nextFrame not back at 1) and
            // lowQuality is off, the next pass follows in 100 ms; otherwise the loop runs one pass
            // per second.
            if (!this.lowQuality && !allDrawn && this.nextFrame != 1) {
                this.handler.removeCallbacks(this.redrawRunnable);
                this.handler.postDelayed(this.redrawRunnable, 100L);
            } else {
                this.handler.removeCallbacks(this.redrawRunnable);
                this.handler.postDelayed(this.redrawRunnable, 1000L);
            }
            // Measured from the lastDrawTime set at the top of this block, so it covers this
            // pass's rendering.
            float refreshTime = (int)((System.nanoTime() - this.lastDrawTime) / 10000000L) / 100.0f;
            Log.i("HyperView", "HV Refresh: " + this.nextFrame + "  " + refreshTime + "s - Redraw: " + redrawTime + "s - SF: " + (this.lowQuality ? "true" : "false"));
            // A refresh over 0.3 s returns to one level per pass; one under 0.3 / (levels + 1) s
            // that rendered something, 0.075 s with 3 levels, switches to all levels per pass, and
            // between the two the mode is kept.
            if (refreshTime > 0.3f) {
                this.lowQuality = false;
            } else if (refreshTime < 0.3f / (this.config.levels + 1.0f) && drewTile) {
                this.lowQuality = true;
            }
            // Reset here so setMapOrientation measures time since this pass finished.
            this.lastDrawTime = System.nanoTime();
        }
        canvas.save();
        // The matrix from MapViewInternals.rotateScaleMatrix is rebuilt each pass: reset, scaled
        // by the multi-touch scale about its point, and rotated by the map orientation only after
        // tiles and borders are drawn, just before overlays.
        org.osmdroid.views.MapViewInternals.rotateScaleMatrix(this).reset();
        // Cancels the scroll offset Android applies to a scrolled view's canvas, so tiles and
        // borders stay at fixed positions while the map scrolls.
        canvas.translate((float)this.getScrollX(), (float)this.getScrollY());
        org.osmdroid.views.MapViewInternals.rotateScaleMatrix(this).preScale(this.mMultiTouchScale, this.mMultiTouchScale, this.mMultiTouchScalePoint.x, this.mMultiTouchScalePoint.y);
        for (Object tile : this.tiles) {
            BitmapWarpView bitmapWarpView = (BitmapWarpView)tile;
            // Tiles that are not ready or have no shader on their paint are skipped.
            if (!bitmapWarpView.ready || bitmapWarpView.paint.getShader() == null) continue;
            canvas.save();
            // warpPath is in tile coordinates, so the canvas is moved to the tile's laid-out
            // position first.
            canvas.translate((float)bitmapWarpView.getLeft(), (float)bitmapWarpView.getTop());
            canvas.drawPath(bitmapWarpView.warpPath, bitmapWarpView.paint);
            canvas.restore();
        }
        this.drawFrameBorders(canvas);
        org.osmdroid.views.MapViewInternals.rotateScaleMatrix(this).preRotate(this.getMapOrientation(), (float)(this.getWidth() / 2), (float)(this.getHeight() / 2));
        // Emptying the cache makes the next getProjections call rebuild it from the map views'
        // current state.
        this.projections.clear();
        // Overlays draw with a rotated projection that is dropped right after, so getProjection
        // builds a fresh one outside the pass.
        this.rotatedProjection = new RotatedMapProjection(this);
        this.getOverlayManager().onDraw(canvas, this);
        canvas.restore();
        this.rotatedProjection = null;
        this.drawChildren(canvas);
        Log.i("HV", "endDispatchDraw");
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean handled = true;
        // The overlay manager sees the event only when the superclass did not handle it; the
        // result is true if either did.
        if (!super.dispatchTouchEvent(motionEvent) && !this.getOverlayManager().onTouchEvent(motionEvent, this)) {
            handled = false;
        }
        return handled;
    }

    @Override
    public final org.osmdroid.api.IGeoPoint getMapCenter() {
        // The center map view holds the position, since dispatchDraw copies its center to every
        // other level.
        return ((org.osmdroid.views.MapView)this.mapViews.get(0)).getMapCenter();
    }

    public final ArrayList getMapViews() {
        return this.mapViews;
    }

    /**
     * Returns the same live list as getMapViews, the copy made in the constructor.
     */
    public final ArrayList getOriginalViews() {
        return this.mapViews;
    }

    @Override
    public final org.osmdroid.views.Projection getProjection() {
        // During a draw pass this returns the projection built for the overlays; at other times
        // the first call creates one and later calls reuse it until the next pass replaces and
        // then clears it.
        if (this.rotatedProjection == null) {
            this.rotatedProjection = new RotatedMapProjection(this);
        }
        return this.rotatedProjection;
    }

    public final ArrayList getProjections() {
        // Rebuilt only when empty, which dispatchDraw ensures each pass; order follows mapViews,
        // so index equals level.
        if (this.projections.size() == 0) {
            for (Object mapView : this.mapViews) {
                this.projections.add(((org.osmdroid.views.MapView)mapView).getProjection());
            }
        }
        return this.projections;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The full rebuild runs only when the bounds changed; otherwise only the tile layout at
        // the end runs.
        if (changed && this != null) {
            // Cancels pending redraws before the frames, tiles and buffer they draw from are
            // rebuilt.
            this.cancelRedraw();
            this.removeAllViews();
            this.frames.clear();
            this.tiles.clear();
            if (this.buffer != null) {
                this.buffer.recycle();
            }
            // Removes the map views from the container; they are added again below.
            for (Object mapView : this.mapViews) {
                this.container.removeView((View)mapView);
            }
            int width = this.getWidth();
            int height = this.getHeight();
            // RGB_565 stores 16 bits per pixel and no alpha; the buffer is sized to the whole
            // view.
            this.buffer = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
            this.bufferCanvas = new android.graphics.Canvas(this.buffer);
            // Frame sizes shrink from level to level by the golden ratio
            if (this.config.size == 0.0f) {
                // With 2 levels: sum = 1 + 1.618 + 2.618 = 5.236 and ratio = 5.236 / 2.618 = 2, so
                // the center frame gets half the width and height.
                double sum = 1.0;
                for (int level = 1; level <= this.config.levels; ++level) {
                    sum += Math.pow(1.618, level);
                }
                double ratio = sum / Math.pow(1.618, this.config.levels);
                this.zoomWeights[0] = 1.0 / ratio;
            } else {
                this.zoomWeights[0] = this.config.size;
            }
            // The rest, 1 - zoomWeights[0], is split over the outer levels, each 1.618 times
            // smaller than the one inside it, with the outermost taking the remainder so the
            // weights total 1; with 2 levels, ratio = 2.618 / 1.618 = 1.618, zoomWeights[1] = 0.5
            // / 1.618 ≈ 0.309 and zoomWeights[2] = 1 - 0.809 = 0.191.
            if (this.config.levels > 1) {
                double sum = 1.0;
                for (int level = 1; level <= this.config.levels - 1; ++level) {
                    sum += Math.pow(1.618, level);
                }
                double ratio = sum / Math.pow(1.618, this.config.levels - 1);
                this.zoomWeights[1] = (1.0 - this.zoomWeights[0]) / ratio;
                double total = this.zoomWeights[0] + this.zoomWeights[1];
                for (int level = 2; level < this.config.levels; ++level) {
                    this.zoomWeights[level] = this.zoomWeights[level - 1] / 1.618;
                    total += this.zoomWeights[level];
                }
                this.zoomWeights[this.config.levels] = 1.0 - total;
            } else {
                // With one level it takes everything outside the center frame.
                this.zoomWeights[1] = 1.0 - this.zoomWeights[0];
            }
            FrameGeometry frameGeometry = new FrameGeometry(this);
            // A 1000 x 800 view with weight 0.5 gives a 500 x 400 center frame at (250, 200);
            // position 0.5 then moves its top to 200 + 100 = 300.
            frameGeometry.width = (int)(width * this.zoomWeights[0]);
            frameGeometry.height = (int)(height * this.zoomWeights[0]);
            frameGeometry.left = (width - frameGeometry.width) / 2;
            frameGeometry.top = (height - frameGeometry.height) / 2;
            frameGeometry.top = (int)(frameGeometry.top + frameGeometry.top * this.config.position);
            this.frames.add(0, frameGeometry);
            // Center of the center frame; its vertical distance from the view's middle is spread
            // over the outer levels.
            Point point = new Point(frameGeometry.left + frameGeometry.width / 2, frameGeometry.top + frameGeometry.height / 2);
            int level = 1;
            while (level <= this.config.levels) {
                this.tileDrawn[level - 1] = false;
                // Each level takes its weight's share of the center's vertical shift: in the
                // example, point.y = 500 and height / 2 = 400 give 100 * 0.309 / 0.5 ≈ 61 for
                // level 1 and 38 for level 2, together nearly the full 100.
                int offset = (int)((point.y - height / 2) * (this.zoomWeights[level] / (1.0 - this.zoomWeights[0])));
                FrameGeometry frameGeometry2 = new FrameGeometry(this);
                // The outermost frame is pinned to the full view; inner ones grow the previous
                // frame by their weight of the view size.
                if (level == this.config.levels) {
                    frameGeometry2.width = width;
                    frameGeometry2.height = height;
                } else {
                    frameGeometry2.width = frameGeometry.width + (int)(width * this.zoomWeights[level]);
                    frameGeometry2.height = frameGeometry.height + (int)(height * this.zoomWeights[level]);
                }
                frameGeometry2.halfInnerWidth = frameGeometry.width / 2;
                // Top and bottom bands split the level's height share evenly, then offset moves
                // rows from the bottom band to the top (or back when negative); each band gets one
                // extra pixel.
                frameGeometry2.topHeight = (int)(height * this.zoomWeights[level] / 2.0) + offset + 1;
                // The *Quad sizes add a quarter of the inner frame's height or width to the
                // half-band size.
                frameGeometry2.topQuadHeight = (int)(height * this.zoomWeights[level] / 2.0) + frameGeometry.height / 4;
                frameGeometry2.bottomHeight = (int)(height * this.zoomWeights[level] / 2.0) - offset + 1;
                frameGeometry2.bottomQuadHeight = (int)(height * this.zoomWeights[level] / 2.0) + frameGeometry.height / 4;
                frameGeometry2.halfInnerHeight = frameGeometry.height / 2;
                frameGeometry2.sideWidth = (int)(width * this.zoomWeights[level]) / 2 + 1;
                frameGeometry2.sideQuadWidth = frameGeometry2.sideWidth + frameGeometry.width / 4;
                if (level == this.config.levels) {
                    frameGeometry2.left = 0;
                    frameGeometry2.top = 0;
                } else {
                    // Positioned by the band sizes, so the frames stay nested around the shifted
                    // center.
                    frameGeometry2.left = frameGeometry.left - frameGeometry2.sideWidth;
                    frameGeometry2.top = frameGeometry.top - frameGeometry2.topHeight;
                }
                this.frames.add(level, frameGeometry2);
                BitmapWarpView bitmapWarpView = new BitmapWarpView(this.getContext());
                bitmapWarpView.warpIndex = (level - 1) * 4;
                // Each tile gets two four-corner quads in frame coordinates: the first reaches to
                // the *Quad sizes, the second stops at the band edge (sideWidth, topHeight,
                // bottomHeight); this one is the top band, slot 0.
                bitmapWarpView.setQuads(0.0f, 0.0f, frameGeometry2.width, 0.0f, frameGeometry2.width - frameGeometry2.sideQuadWidth, frameGeometry2.topQuadHeight, frameGeometry2.sideQuadWidth, frameGeometry2.topQuadHeight, 0.0f, 0.0f, frameGeometry2.width, 0.0f, frameGeometry2.width - frameGeometry2.sideWidth, frameGeometry2.topHeight, frameGeometry2.sideWidth, frameGeometry2.topHeight);
                this.tiles.add(bitmapWarpView);
                bitmapWarpView = new BitmapWarpView(this.getContext());
                bitmapWarpView.warpIndex = (level - 1) * 4 + 1;
                // Bottom band, slot 1.
                bitmapWarpView.setQuads(frameGeometry2.sideQuadWidth, frameGeometry2.height - frameGeometry2.topQuadHeight, frameGeometry2.width - frameGeometry2.sideQuadWidth, frameGeometry2.height - frameGeometry2.topQuadHeight, frameGeometry2.width, frameGeometry2.height, 0.0f, frameGeometry2.height, frameGeometry2.sideWidth, 0.0f, frameGeometry2.width - frameGeometry2.sideWidth, 0.0f, frameGeometry2.width, frameGeometry2.bottomHeight, 0.0f, frameGeometry2.bottomHeight);
                this.tiles.add(bitmapWarpView);
                bitmapWarpView = new BitmapWarpView(this.getContext());
                bitmapWarpView.warpIndex = (level - 1) * 4 + 2;
                // Left band, slot 2.
                bitmapWarpView.setQuads(0.0f, 0.0f, frameGeometry2.sideQuadWidth, frameGeometry2.topQuadHeight, frameGeometry2.sideQuadWidth, frameGeometry2.height - frameGeometry2.topQuadHeight, 0.0f, frameGeometry2.height, 0.0f, 0.0f, frameGeometry2.sideWidth, frameGeometry2.topHeight, frameGeometry2.sideWidth, frameGeometry2.height - frameGeometry2.bottomHeight, 0.0f, frameGeometry2.height);
                this.tiles.add(bitmapWarpView);
                bitmapWarpView = new BitmapWarpView(this.getContext());
                bitmapWarpView.warpIndex = (level - 1) * 4 + 3;
                // Right band, slot 3.
                bitmapWarpView.setQuads(frameGeometry2.width - frameGeometry2.sideQuadWidth, frameGeometry2.topQuadHeight, frameGeometry2.width, 0.0f, frameGeometry2.width, frameGeometry2.height, frameGeometry2.width - frameGeometry2.sideQuadWidth, frameGeometry2.height - frameGeometry2.topQuadHeight, 0.0f, frameGeometry2.topHeight, frameGeometry2.sideWidth, 0.0f, frameGeometry2.sideWidth, frameGeometry2.height, 0.0f, frameGeometry2.height - frameGeometry2.bottomHeight);
                this.tiles.add(bitmapWarpView);
                ++level;
                frameGeometry = frameGeometry2;
            }
            int childIndex = 0;
            // Map views are added from the outermost level inward at child indexes 0, 1, ..., so
            // the center view ends above the others, and this view is then brought above all of
            // them; each is laid out at its frame's rectangle right away.
            for (int viewIndex = this.mapViews.size() - 1; viewIndex >= 0; --viewIndex) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(((FrameGeometry)this.frames.get(viewIndex)).width, ((FrameGeometry)this.frames.get(viewIndex)).height);
                params.leftMargin = ((FrameGeometry)this.frames.get(viewIndex)).left;
                params.topMargin = ((FrameGeometry)this.frames.get(viewIndex)).top;
                this.container.addView((View)this.mapViews.get(viewIndex), childIndex, params);
                ((org.osmdroid.views.MapView)this.mapViews.get(viewIndex)).layout(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
                ++childIndex;
            }
            this.container.bringChildToFront((View)this);
        }
        // Runs on every layout: top and bottom tiles span the full frame width, the left tile is
        // sideQuadWidth wide and the right tile sideWidth wide.
        for (int level = 1; level <= this.config.levels; ++level) {
            FrameGeometry frameGeometry = (FrameGeometry)this.frames.get(level);
            ((BitmapWarpView)this.tiles.get((level - 1) * 4)).layout(frameGeometry.left, frameGeometry.top, frameGeometry.left + frameGeometry.width, frameGeometry.top + frameGeometry.topHeight);
            ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 1)).layout(frameGeometry.left, frameGeometry.top + frameGeometry.height - frameGeometry.bottomHeight, frameGeometry.left + frameGeometry.width, frameGeometry.top + frameGeometry.height);
            ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 2)).layout(frameGeometry.left, frameGeometry.top, frameGeometry.left + frameGeometry.sideQuadWidth, frameGeometry.top + frameGeometry.height);
            ((BitmapWarpView)this.tiles.get((level - 1) * 4 + 3)).layout(frameGeometry.left + frameGeometry.width - frameGeometry.sideWidth, frameGeometry.top, frameGeometry.left + frameGeometry.width, frameGeometry.height + frameGeometry.top);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent motionEvent) {
        // The overlay manager's result is ignored; returning false reports the event as not
        // consumed.
        this.getOverlayManager().onTrackballEvent(motionEvent, this);
        return false;
    }

    @Override
    public final void scrollTo(int x, int y) {
        Log.i("HV", "scrollTo");
        super.scrollTo(x, y);
        // Marks the levels for re-rendering; postInvalidate may be called from any thread.
        this.needsRedraw = true;
        this.postInvalidate();
    }

    @Override
    public final void setMapOrientation(float orientation) {
        if (this.getMapOrientation() != orientation) {
            // Re-renders only when over 0.4 s have passed since the last refresh or when leaving
            // orientation 0; a change 0.25 s after a pass only updates the angle for the next
            // scheduled pass.
            if ((int)((System.nanoTime() - this.lastDrawTime) / 10000000L) / 100.0f > 0.4 || this.getMapOrientation() == 0.0f) {
                Log.i("HV", "New map orientation: REDRAW");
                this.needsRedraw = true;
                this.postInvalidate();
            }
            super.setMapOrientation(orientation);
        }
    }
}
