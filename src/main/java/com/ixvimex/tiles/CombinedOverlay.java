/*
 * Serves map tiles from an ordered list of two providers. The first is a PrimaryOverlay, which
 * draws the selected style and blends extra archives; the second is a file-archive group built
 * from the style directory's archives. The constructor puts the primary first and the style group
 * after it, and setActive removes the group or reinserts it right after the primary. reload
 * rereads the style directory, swaps a new group into the same list position, and pushes fresh
 * archive lists into the primary's and secondary's raster providers. Shared preferences and
 * AppConstants paths decide which files are read.
 */
package com.ixvimex.tiles;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tilesource.MBTilesSource;
import com.ixvimex.tilesource.NamedTileSource;

import java.io.File;
import java.util.ArrayList;

import org.osmdroid.tileprovider.IRegisterReceiver;

/**
 * Combines the primary overlay with the style archive files of the selected
 * map style.
 */
public final class CombinedOverlay extends org.osmdroid.tileprovider.MapTileProviderArray implements org.osmdroid.tileprovider.IMapTileProviderCallback {

    public final PrimaryOverlay primary;
    /**
     * Current archive group for the style files. reload replaces it rather than changing it, so
     * list lookups must use this field's latest value.
     */
    private org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider styleGroup;
    private final IRegisterReceiver registerReceiver;
    /**
     * Archives opened by loadStyleFiles; each call clears and refills it.
     */
    private final ArrayList<org.osmdroid.tileprovider.modules.IArchiveFile> styleOverlays = new ArrayList<>();
    /**
     * The loader of this overlay's tiles (the primary overlay). While one is set, resetTiles also
     * empties the map library's tile cache folder.
     */
    public org.osmdroid.tileprovider.modules.MapTileModuleProviderBase loader;

    /**
     * Starts with the "Normal" named source, which the primary and secondary overlays use for
     * their zoom range checks.
     */
    public CombinedOverlay(final Context ctx) {
        this(ctx, new NamedTileSource("Normal"));
    }

    private CombinedOverlay(final Context ctx, final org.osmdroid.tileprovider.tilesource.ITileSource pTileSource) {
        this(new org.osmdroid.tileprovider.util.SimpleRegisterReceiver(ctx), pTileSource);
    }

    private CombinedOverlay(
            final IRegisterReceiver tileProvider,
            final org.osmdroid.tileprovider.tilesource.ITileSource pTileSource) {
        // The base array gets no register receiver; the one kept here goes to each provider built
        // below and in reload.
        super(pTileSource, null);
        registerReceiver = tileProvider;
        // Every provider reads local archives, so network fetching is switched off.
        setUseDataConnection(false);

        // add style overlays
        primary = new PrimaryOverlay(tileProvider, pTileSource);
        loader = primary;
        // Added before the style group, so the array asks the primary for a tile first.
        mTileProviderList.add(primary);
        loadStyleFiles();
        final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray = new org.osmdroid.tileprovider.modules.IArchiveFile[styleOverlays.size()];
        final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray2 = styleOverlays.toArray(oArray);
        styleGroup = new org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider(tileProvider,
                new MBTilesSource(), oArray2);
        mTileProviderList.add(styleGroup);
    }

    /**
     * Picks one style directory and opens each entry whose name does not start with "8-"; the
     * raster secondary overlay reads only the "8-" files of rTilesDir. When "styleMap" is unset,
     * its default follows the map type: Raster gives zeroIndex and so rTilesDir. A value other
     * than zeroIndex selects rTiles1Dir.
     */
    private void loadStyleFiles() {
        styleOverlays.clear();
        final int typeName = (AppConstants.mapTypeName.equals("Raster") ? AppConstants.zeroIndex : AppConstants.oneIndex);
        final SharedPreferences getPrefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
        final File o = (getPrefs.getInt("styleMap", typeName) == AppConstants.zeroIndex ? new File(AppConstants.rTilesDir) : new File(AppConstants.rTiles1Dir));
        final boolean oExists = o.exists();
        if (oExists) {
            final File[] othTilesFiles = o.listFiles();
            // listFiles returns null when the path is not a readable directory, and the list then
            // stays empty.
            if (othTilesFiles != null) {
                for (final File f : othTilesFiles) {
                    final String tileName = (f.getAbsoluteFile()).getName();
                    if (!tileName.startsWith("8-")) {
                        final org.osmdroid.tileprovider.modules.IArchiveFile childOverlay =
                                com.ixvimex.tiles.providers.ArchiveTileProvider.openArchive(f);
                        // Entries that openArchive cannot open come back null and are skipped.
                        if (childOverlay != null) {
                            styleOverlays.add(childOverlay);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every file-backed layer after the archives on disk or the style preference change.
     * The list lock keeps the group swap from overlapping other code that locks the list.
     */
    public void reload() {
        synchronized (mTileProviderList) {
            if (styleOverlays != null) {
                loadStyleFiles();
                final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray = new org.osmdroid.tileprovider.modules.IArchiveFile[styleOverlays.size()];
                final org.osmdroid.tileprovider.modules.IArchiveFile[] oArray2 = styleOverlays.toArray(oArray);
                final org.osmdroid.tileprovider.modules.IArchiveFile[] reversed = new org.osmdroid.tileprovider.modules.IArchiveFile[oArray2.length];
                // Reverses the listing order: for files a, b, c, reversed holds c, b, a.
                for (int i = oArray2.length - 1; i >= 0; i--) {
                    reversed[oArray2.length - 1 - i] = oArray2[i];
                }
                // The group is replaced at its place in the list by one built on the new files;
                // detaching the old one closes its files.
                final org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider styleV = new org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider(registerReceiver,
                        new MBTilesSource(), reversed);
                final int pos = mTileProviderList.indexOf(styleGroup);
                styleGroup.detach();
                // pos is -1 while setActive(true) has the group out of the list. The new group is
                // then only stored in the field, and a later setActive(false) inserts it.
                if (pos >= 0) {
                    mTileProviderList.set(pos, styleV);
                }
                styleGroup = styleV;
            }
        }

        // The existing raster providers are kept; only their archive arrays are replaced, each
        // while holding that provider's lock.
        if (primary != null) {
            final PrimaryOverlay primaryV = primary;
            if (primaryV.rasterOverlay != null) {
                synchronized (primaryV.rasterOverlay) {
                    primaryV.loadTiles();
                    final org.osmdroid.tileprovider.modules.IArchiveFile[] extraArray = new org.osmdroid.tileprovider.modules.IArchiveFile[primaryV.extraOverlays.size()];
                    primaryV.extraOverlays.toArray(extraArray);
                    primaryV.rasterOverlay.setArchiveFiles(extraArray);
                }
            }
            if (primaryV.mapnikOverlay != null) {
                final SecondaryOverlay secondaryV = primaryV.mapnikOverlay;
                if (secondaryV.rasterOverlay != null) {
                    synchronized (secondaryV.rasterOverlay) {
                        secondaryV.loadTiles();
                        final org.osmdroid.tileprovider.modules.IArchiveFile[] rasterArray = new org.osmdroid.tileprovider.modules.IArchiveFile[secondaryV.overlays.size()];
                        secondaryV.overlays.toArray(rasterArray);
                        secondaryV.rasterOverlay.setArchiveFiles(rasterArray);
                    }
                }
            }
        }

    }

    /**
     * true removes the style group, and the secondary switches its vector layers to "Transp".
     * false puts the group back right after the primary and restores the "Normal" layers. Either
     * way the memory cache is emptied so tiles from the old mode are not shown.
     */
    public void setActive(final boolean active) {
        if (active) {
            mTileProviderList.remove(styleGroup);
        } else {
            if (!mTileProviderList.contains(styleGroup)) {
                if (primary != null) {
                    final int pos = mTileProviderList.indexOf(primary);
                    mTileProviderList.add(pos + 1, styleGroup);
                }
            }
        }

        if (primary != null) {
            primary.setVisible(active);
        }

        super.clearTileCache();
    }

    @Override
    public final void detach() {
        // Reinserts the style group first so that the base detach below reaches it too.
        setActive(false);
        if (primary != null) {
            primary.detach();
        }
        super.detach();
        super.clearTileCache();
    }

    /**
     * The handler told when a tile has come in, so the view showing the tiles redraws.
     */
    public void setRedrawListener(final android.os.Handler handler) {
        setTileRequestCompleteHandler(handler);
    }

    /**
     * Room for the tiles of one map view. The memory cache only grows, so a smaller size after
     * the hyper view keeps the room it had.
     */
    public void setCacheSize(final int size) {
        ensureCapacity(size);
    }

    /**
     * Room for the tiles of every level of the hyper view together.
     */
    public void setHyperCacheSize(final int size) {
        ensureCapacity(size);
    }

}
