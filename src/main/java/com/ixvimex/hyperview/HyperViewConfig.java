package com.ixvimex.hyperview;

/**
 * Layout settings; the HyperView needs exactly levels + 1 map views.
 */
public final class HyperViewConfig
{
    /** Number of frame levels around the center frame */
    public int levels;
    public float offsetX;
    /** Size fraction of the center frame, 0 for the golden-ratio default */
    public float size;
    /** Vertical shift of the center frame, relative to its top margin */
    public float position;
}
