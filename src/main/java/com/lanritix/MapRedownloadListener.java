/*
 * Confirm button listener that downloads again every tile file found in a folder. On click it
 * resets the purchase state and switches the map fragment to its download view. It then turns each
 * plain file into a DownloadableTile with the default style and hands the list to downloadTiles.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tiles.DownloadableTile;

import java.io.File;
import java.util.ArrayList;

final class MapRedownloadListener implements DialogInterface.OnClickListener {
	final File folder;
	final MapFragment fragment;
	MapRedownloadListener(MapFragment fragment, File folder) {
		this.folder = folder;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Controls are hidden and the download UI is shown before the tile list is built.
		MapFragment.resetPurchaseState(fragment);
		fragment.controlsHidden = true;
		MapFragment.setControlsVisible(fragment, fragment.controlsHidden);
		fragment.showDownloadButton();
		fragment.showDownloadProgress();
		// folder must be a readable directory. File.listFiles returns null otherwise, and .length
		// would then throw.
		File[] matchingFiles = folder.listFiles();
		ArrayList<DownloadableTile> tiles = new ArrayList<>(matchingFiles.length);
		for (File file : matchingFiles) {
			// Subdirectories and any name containing "World" (case-sensitive) are skipped, so the
			// list capacity is only an upper bound.
			if (file.isFile() && !file.getName().contains("World")) {
				// Only the file name is read, and every tile gets the default style.
				StyledTile st = StyledTile.fromFileName(file.getName(), AppConstants.defaultTileStyle.intValue());
				tiles.add(new DownloadableTile(fragment.tileProvider, st));
			}
		}
		// The list is passed on even when no file qualified and it is empty.
		fragment.downloadTiles(tiles, false);
	}
}
