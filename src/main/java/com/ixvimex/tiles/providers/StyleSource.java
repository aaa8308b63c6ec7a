/*
 * Checks whether the presentation folder named by AppConstants exists; ContourTileProvider needs
 * it before it draws.
 */
package com.ixvimex.tiles.providers;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;

/**
 * The presentation the contour tiles are drawn with: the style files folder that the renderer was
 * started on. Its own layers (depth contours, coastline) are drawn where no chart tile is stored.
 */
public final class StyleSource {

    private final File styleDir;

    public StyleSource() {
        // The path is fixed at construction, but isAvailable checks the disk on every call, so a
        // folder created later counts.
        styleDir = new File(AppConstants.presentationDir);
    }

    /**
     * True when the presentation folder is there, so the renderer has layers of its own to draw.
     */
    public final boolean isAvailable() {
        return styleDir.isDirectory();
    }
}
