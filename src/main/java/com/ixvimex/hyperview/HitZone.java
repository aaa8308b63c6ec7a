/*
 * Position codes for a HyperView hit test. CENTER and INSIDE are both -1, so a switch can name
 * only one of them. OUTSIDE is 255, apart from the side numbers 0 to 3.
 */
package com.ixvimex.hyperview;

/**
 * Where a point of a HyperView lies (HyperView.getHitZone): outside the outermost frame, in the
 * center frame, or on one of the four warped sides around it. The sides have the numbers of
 * their tiles within a level (top, bottom, left, right), and CENTER and OUTSIDE the codes
 * hitTest returns for those places.
 */
public final class HitZone {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = -1;
    /** The center frame, under the name the path walk of RotatedMapProjection uses. */
    public static final int INSIDE = CENTER;
    public static final int OUTSIDE = 255;

    private HitZone() {
    }
}
