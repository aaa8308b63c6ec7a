/*
 * Holds one process-wide flag and two helpers that free cached tile bitmaps. The flag is static,
 * so every map view reads the same value.
 */
package com.lanritix;

import org.osmdroid.tileprovider.BitmapPool;

/**
 * Low-memory switch of the map stack. MapFragment turns it on when the heap is too small for the
 * stacked map views of hyper mode and off again when it leaves hyper mode; each change is
 * followed by clearBitmapPool() and reclaim().
 */
final class LowMemoryMode {
    static boolean active = false;

    /** Drops the tile bitmaps kept for reuse, so tiles are decoded again after the change. */
    static void clearBitmapPool() {
        BitmapPool.getInstance().clearBitmapPool();
    }

    /** Asks the VM to reclaim the bitmaps freed by clearBitmapPool(). */
    static void reclaim() {
        // System.gc is only a request; the VM may collect later or not at all.
        System.gc();
    }
}
