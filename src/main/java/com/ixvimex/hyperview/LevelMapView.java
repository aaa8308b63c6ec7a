/*
 * osmdroid MapView with a level index and flags that record its place in a HyperView stack. It
 * adds helpers to paint the whole view into another canvas, or only its children.
 */
package com.ixvimex.hyperview;

import android.content.Context;
import android.graphics.Canvas;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

/**
 * A map view that knows its place in the map stack: levelIndex is 0 for the main view, 1..n for
 * the level views of a HyperView and -1 for the HyperView itself.
 */
public class LevelMapView extends MapView {
    public int levelIndex = 0;
    /** True while the view is one of the levels shown by a HyperView. */
    public boolean inHyperView = false;
    /** Set on the HyperView before the map is presented. */
    public boolean presenting = false;

    public LevelMapView(Context context, int tileSizePixels) {
        super(context, tileSizePixels);
    }

    public LevelMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderBase tileProvider) {
        super(context, tileSizePixels, resourceProxy, tileProvider);
    }

    /**
     * Draws the child views (info windows and the like) without the map and its overlays: the
     * last step of a draw pass whose map and overlays were drawn by the subclass itself.
     */
    protected void drawChildren(Canvas canvas) {
        // Uses one drawing time for all children, so their animations advance in step within this
        // pass.
        final long drawingTime = getDrawingTime();
        for (int i = 0; i < getChildCount(); i++) {
            drawChild(canvas, getChildAt(i), drawingTime);
        }
    }

    /** Draws the map, as it shows on screen, into canvas (used to render a level into a buffer). */
    public void renderTo(Canvas canvas) {
        // save and restore keep the translation from staying on the caller's canvas.
        canvas.save();
        // Undoes the scroll so the visible area lands at the canvas origin. With scroll (300,
        // 200), content at (300, 200) is drawn at (0, 0).
        canvas.translate(-getScrollX(), -getScrollY());
        draw(canvas);
        canvas.restore();
    }
}
