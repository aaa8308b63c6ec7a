/*
 * Runs one download-and-install cycle for a DownloadableTile: fetch the archive, extract it, move
 * the extracted database to the tile's getFilePath location and refresh the overlay. The extracted
 * file is expected to be named toString plus .mbtiles, or plus .sqlite for normal vector tiles at
 * detail zoom. In that .sqlite case sibling files are moved too and the working directory is
 * removed. The archive is deleted whether or not the install succeeded.
 */
package com.ixvimex.tiles;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;

final class TileDownloadTask implements Runnable {

    final DownloadableTile overlay;

    TileDownloadTask(DownloadableTile overlay) {
        this.overlay = overlay;
    }

    @Override public final void run() {
        boolean bHasPossibleMBTiles = false;
        boolean success = this.overlay.downloader.download();
        File localZipFile = this.overlay.downloader.file;
        if (success && localZipFile.exists()) {

            overlay.fileCache.extract();

            File tileTempDbFile = null;

            // Full and derived tiles always arrive as .mbtiles, whatever the zoom.
            if (overlay.tile.isFullTile() || overlay.tile.isDerived()) {
                tileTempDbFile = new File(overlay.directory, overlay.tile.toString()+".mbtiles");
            } else if (overlay.isDetailZoom()) {
                if(AppConstants.mapTypeName.equals("Raster")) {
                    tileTempDbFile = new File(overlay.directory, overlay.tile.toString()+".mbtiles");
                } else {
                    tileTempDbFile = new File(overlay.directory, overlay.tile.toString() + ".sqlite");
                    // Marks that the other extracted files belong beside the vector database.
                    bHasPossibleMBTiles = true;
                }
            } else if (overlay.isMidZoom()) {
                tileTempDbFile = new File(overlay.directory, overlay.tile.toString()+".mbtiles");
            }

            if(tileTempDbFile.exists()) {
                File tileDbFile = new File(overlay.tile.getFilePath());
                try {
                    // A path with no slash makes substring throw; the exception is caught, so
                    // directory creation is simply skipped.
                    File dir = new File(tileDbFile.getAbsolutePath().substring(0, tileDbFile.getAbsolutePath().lastIndexOf("/")));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } catch (IndexOutOfBoundsException ex) {

                }

                // The existing file is cleared first so the rename can take its place; if the
                // rename then fails, the extracted file is discarded rather than left behind.
                if (tileDbFile.exists()) {
                    tileDbFile.delete();
                }

                if (!tileTempDbFile.renameTo(tileDbFile)) {
                    tileTempDbFile.delete();
                }

                if(bHasPossibleMBTiles) {

                    // list returns null when the directory is missing or unreadable, so it guards
                    // the listFiles loop.
                    if(overlay.directory.list() != null) {
                        for (File fDB : overlay.directory.listFiles()) {
                            if (fDB.isFile()) {
                                // The archive is skipped here and removed below.
                                if(!fDB.getName().endsWith("zip")) {
                                    File tileDbFileParent = new File(tileDbFile.getAbsolutePath().substring(0, tileDbFile.getAbsolutePath().lastIndexOf("/")) + "/" + fDB.getName());
                                    if (tileDbFileParent.exists()) {
                                        tileDbFileParent.delete();
                                    }
                                    if (!fDB.renameTo(tileDbFileParent)) {
                                        fDB.delete();
                                    }
                                }
                            }
                        }
                    }

                }

                overlay.updateAppearance(false);
            }

        }

        if (localZipFile.exists()) {
            localZipFile.delete();
        }

        // This happens only in the vector detail case, and File.delete removes the directory only
        // if the loop left it empty.
        if(bHasPossibleMBTiles && overlay.directory.exists()) {
            overlay.directory.delete();
        }

    }
}
