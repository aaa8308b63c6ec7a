/*
 * Starts a tile download from the map's download mode: it chooses the tiles, checks free storage
 * and hands the list to the fragment. It reads the fragment's visibleItems and its
 * downloadAllUpdates flag, and writes the static MapFragment.selectedCount. It ends in one of
 * three ways: enterDownloadMode when nothing is chosen, a storage alert when space is short, or
 * showDownloadProgress followed by downloadTiles.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.view.View;

import com.ixvimex.support.Utility;
import com.ixvimex.tiles.DownloadableTile;
import com.ixvimex.tiles.TileState;

import java.util.ArrayList;
import java.util.Iterator;

final class StartDownloadClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    StartDownloadClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View pView) {
        // The user's selected items are counted first. selectedCount keeps that number even when
        // the list is replaced below.
        ArrayList selectedTiles = new ArrayList();
        Iterator it = mapFragment.visibleItems.iterator();
        while (it.hasNext()) {
            DownloadableTile item = (DownloadableTile) it.next();
            if (item.selected) {
                selectedTiles.add(item);
            }
        }
        // Static, so the count is shared by all MapFragment instances.
        MapFragment.selectedCount = selectedTiles.size();
        // downloadAllUpdates drops the selection and takes every visible item in state
        // SHALL_BE_UPDATED.
        if (mapFragment.downloadAllUpdates) {
            // The list is reused, so a tile that is both selected and SHALL_BE_UPDATED is still
            // added only once.
            selectedTiles.clear();
            it = mapFragment.visibleItems.iterator();
            while (it.hasNext()) {
                DownloadableTile item = (DownloadableTile) it.next();
                // Set by the state test alone; tiles in any other state are skipped whether
                // selected or not.
                boolean shouldUpdate;
                if (item.state == TileState.SHALL_BE_UPDATED) {
                    shouldUpdate = true;
                } else {
                    shouldUpdate = false;
                }
                if (shouldUpdate) {
                    selectedTiles.add(item);
                }
            }
        }
        // With nothing to download, only the overlay is refreshed.
        if (selectedTiles.isEmpty()) {
            mapFragment.enterDownloadMode();
        } else if (Utility.getAvailableInternalMemorySize() < 104857600L * selectedTiles.size()) {
            // each selected item needs 100 MB of free internal storage
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mapFragment.getActivity());
            // For example, 3 items need 314572800 bytes (300 MB) free, or this alert is shown.
            builder.setTitle("ATTENTION").setMessage(StringIds.downloading_not_enough_space).setPositiveButton(android.R.string.ok, new StorageAlertOkListener(this)).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else {
            // Progress is shown before the download starts.
            mapFragment.showDownloadProgress();
            mapFragment.downloadTiles(selectedTiles, false);
        }
    }

}
