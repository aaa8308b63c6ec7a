/*
 * Deletes a folder tree from storage, depth first: deleteRecursively empties each directory before
 * deleting it, because File.delete removes only empty directories.
 */
package com.ixvimex.tiles;

import java.io.File;

/**
 * Tile files kept on the storage, outside the chart folders.
 */
public final class TileFileStore {

    private TileFileStore() {
    }

    /**
     * Deletes the folder at path with everything in it. A missing path does nothing.
     */
    public static void deleteAll(final String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            // listFiles can return null on an I/O error, and then the children are skipped.
            final File[] children = file.listFiles();
            if (children != null) {
                for (final File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // The exists check makes a missing path do nothing.
        if (file.exists()) {
            file.delete();
        }
    }
}
