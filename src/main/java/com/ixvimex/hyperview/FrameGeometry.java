/*
 * Mutable holder whose constructor sets only the back reference. All sizes are package fields that
 * stay 0 until HyperView.onLayout writes them.
 */
package com.ixvimex.hyperview;

/**
 * The geometry of one frame (level) of a HyperView, in pixels of the view; HyperView.onLayout
 * builds one per level into HyperView.frames. Frame 0 is the center frame, where only the box
 * (left, top, width, height) is set. Each outer frame encloses the previous (inner) one with a
 * border of four strips: the strips are the destination quads of the level's four warped tiles,
 * and the source quads are the same strips grown inward by a quarter of the inner frame, so the
 * part of the level's map that the inner frame hides is squeezed into the border.
 */
final class FrameGeometry {
    /**
     * The view whose level this frame describes, fixed at construction.
     */
    final HyperView hyperView;
    /** The frame's box. */
    int left;
    int top;
    int width;
    /**
     * Example: an inner frame of 400 x 300 inside a box of 500 x 380, with no shift, gives
     * sideWidth 100 / 2 + 1 = 51 and sideQuadWidth 51 + 400 / 4 = 151. It also gives topHeight 40
     * + 1 = 41 and topQuadHeight 40 + 300 / 4 = 115.
     */
    int height;
    /** Width of the left and right strips (half the width added by the level, plus 1 px). */
    int sideWidth;
    /** Height of the top strip (half the height added by the level, plus the shift, plus 1 px). */
    int topHeight;
    /** Height of the bottom strip (half the height added by the level, minus the shift, plus 1 px). */
    int bottomHeight;
    /** Half the width of the inner frame. */
    int halfInnerWidth;
    /** Half the height of the inner frame. */
    int halfInnerHeight;
    /** Width of the left and right source quads: sideWidth plus a quarter of the inner width. */
    int sideQuadWidth;
    /** Height of the top source quad: half the added height plus a quarter of the inner height. */
    int topQuadHeight;
    /** Height of the bottom source quad, as topQuadHeight. */
    int bottomQuadHeight;

    FrameGeometry(HyperView hyperView) {
        this.hyperView = hyperView;
    }
}
