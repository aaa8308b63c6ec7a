/*
 * Serves map tiles from a list of opened archive files and returns the first hit in list order.
 * getTile reads the requested tile directly. When mode allows, it instead cuts the matching part
 * out of a stored ancestor tile and scales it up, which is also why getMaximumZoomLevel adds mode.
 * The file array is guarded by the provider's lock, which readTile, setArchiveFiles and detach all
 * hold, so files are not closed while a read walks them. The provider owns the archives it is
 * given and closes them when they are replaced or on detach.
 */
package com.ixvimex.tiles.providers;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

/**
 * Reads tiles from a set of archive files (the chart, overlay and extra files). The overlays ask it
 * for a tile in their own loader thread through getTile; the set of files can be swapped when the
 * folders are listed again.
 */
public class ArchiveTileProvider extends MapTileFileStorageProviderBase {

    protected static final org.slf4j.Logger LOG =
            org.slf4j.LoggerFactory.getLogger(ArchiveTileProvider.class);

    /**
     * How many zoom levels past the deepest stored one a tile may be taken from an ancestor tile and
     * enlarged. 0 gives only the tiles the files hold.
     */
    public int mode = 0;

    /**
     * Decodes the tile bytes and gives the zoom range; while it is null, readTile returns null for
     * every tile.
     */
    private ITileSource tileSource;
    /**
     * Owned by the provider: setArchiveFiles and detach close it. After detach it is null, which
     * also makes every read return null.
     */
    private IArchiveFile[] archiveFiles;

    public ArchiveTileProvider(final IRegisterReceiver pRegisterReceiver, final ITileSource pTileSource,
                               final IArchiveFile[] pArchives) {
        // The thread count and queue size come from AppCatalog, the same values VectorTileProvider
        // uses.
        super(pRegisterReceiver, AppCatalog.tileThreadCount, AppCatalog.tileQueueSize);
        tileSource = pTileSource;
        archiveFiles = pArchives;
    }

    /**
     * Opens a chart file. The app's own tile files (".GECRE") are MBTiles databases under another
     * ending, which the map library's factory does not know; other files go to the factory.
     */
    public static IArchiveFile openArchive(final File file) {
        // The match is case-sensitive, so a lower-case ending goes to the factory.
        if (file.getName().endsWith(".GECRE")) {
            try {
                return MBTilesFileArchive.getDatabaseFileArchive(file);
            } catch (final SQLiteException e) {
                LOG.error("Error opening chart file " + file, e);
                // Null tells the caller the file could not be opened; the error is logged.
                return null;
            }
        }
        return ArchiveFileFactory.getArchiveFile(file);
    }

    /**
     * Replaces the files read from; the files given before are closed.
     */
    public final synchronized void setArchiveFiles(final IArchiveFile[] pArchives) {
        // Closing before the swap, under the same lock as readTile, keeps any read from seeing a
        // closed file.
        closeArchives();
        archiveFiles = pArchives;
    }

    /**
     * Runs only with the lock held, from setArchiveFiles and from the synchronized block in
     * detach.
     */
    private void closeArchives() {
        if (archiveFiles != null) {
            for (final IArchiveFile archiveFile : archiveFiles) {
                archiveFile.close();
            }
        }
    }

    private synchronized Drawable readTile(final MapTile pTile) {
        if (archiveFiles == null || tileSource == null) {
            return null;
        }
        // Files are tried in array order, so an earlier file hides a later one that holds the same
        // tile.
        for (final IArchiveFile archiveFile : archiveFiles) {
            final InputStream in = archiveFile.getInputStream(tileSource, pTile);
            if (in != null) {
                try {
                    return tileSource.getDrawable(in);
                } catch (final Exception e) {
                    // A decode failure returns null at once, and later files are not tried for
                    // this tile.
                    LOG.warn("Error loading tile " + pTile, e);
                    return null;
                } finally {
                    // The stream is closed whatever the result, and errors from close are dropped
                    // so they cannot replace the tile or the null.
                    try {
                        in.close();
                    } catch (final Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * The tile from the first file that holds it. When none does, the nearest ancestor up to mode
     * levels up is cut to the tile's part and enlarged.
     */
    public final Drawable getTile(final MapTileRequestState pState) {
        final MapTile tile = pState.getMapTile();
        final Drawable found = readTile(tile);
        if (found != null) {
            return found;
        }
        // Walks up one level at a time and stops after mode levels or at zoom 0; the first
        // ancestor found is used.
        for (int up = 1; up <= mode && tile.getZoomLevel() - up >= 0; up++) {
            // Shifting x and y right by up divides them by 2^up, which gives the ancestor that
            // holds this tile: tile 10/5/6 with up 1 has ancestor 9/2/3.
            final MapTile ancestor = new MapTile(tile.getZoomLevel() - up, tile.getX() >> up, tile.getY() >> up);
            final Drawable ancestorTile = readTile(ancestor);
            // If the ancestor is missing or not a bitmap, the loop tries the next level up.
            if (ancestorTile instanceof BitmapDrawable) {
                final Bitmap source = ((BitmapDrawable) ancestorTile).getBitmap();
                final int parts = 1 << up;
                final int partWidth = source.getWidth() / parts;
                final int partHeight = source.getHeight() / parts;
                // A bitmap narrower or shorter than 2^up pixels has no part to enlarge, and null
                // is returned without trying higher ancestors.
                if (partWidth == 0 || partHeight == 0) {
                    return null;
                }
                // The remainders of x and y pick the tile's cell in the ancestor. For 10/5/6 from
                // a 256 px ancestor: parts 2, part 128, left 1*128 = 128, top 0, so the 128x128
                // square at (128,0) is scaled to 256x256.
                final int left = (tile.getX() % parts) * partWidth;
                final int top = (tile.getY() % parts) * partHeight;
                final Bitmap enlarged = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                        Bitmap.Config.ARGB_8888);
                new Canvas(enlarged).drawBitmap(source, new Rect(left, top, left + partWidth, top + partHeight),
                        new Rect(0, 0, enlarged.getWidth(), enlarged.getHeight()), null);
                return NamedTileSource.toDrawable(enlarged);
            }
        }
        return null;
    }

    @Override
    public boolean getUsesDataConnection() {
        return false;
    }

    @Override
    protected String getName() {
        return "Archive tile provider";
    }

    @Override
    protected String getThreadGroupName() {
        return "archive";
    }

    @Override
    protected Runnable getTileLoader() {
        return new ArchiveTileLoader();
    }

    @Override
    public int getMinimumZoomLevel() {
        return (tileSource != null ? tileSource.getMinimumZoomLevel() : 0);
    }

    @Override
    public int getMaximumZoomLevel() {
        // Adds mode so the map can zoom into the enlarged levels: a source maximum of 16 with mode
        // 2 gives 18. Without a source the maximum is 22.
        return (tileSource != null ? tileSource.getMaximumZoomLevel() + mode : 22);
    }

    @Override
    public void setTileSource(final ITileSource pTileSource) {
        // Setting null makes readTile return null and the zoom range fall back to 0 and 22.
        tileSource = pTileSource;
    }

    @Override
    public void detach() {
        // The archives are closed and cleared under the lock before the base detach runs, so no
        // later read reaches a closed file.
        synchronized (this) {
            closeArchives();
            archiveFiles = null;
        }
        super.detach();
    }

    /**
     * Loader thread of the provider when it serves tile requests itself.
     */
    final class ArchiveTileLoader extends TileLoader {

        @Override
        public Drawable loadTile(final MapTileRequestState pState) {
            return getTile(pState);
        }
    }
}
