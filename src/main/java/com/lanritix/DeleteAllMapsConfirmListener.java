/*
 * Runs after the user confirms. It clears the tile cache, broadcasts a tile reset through the
 * fragment, then shows a size of "0" and disables the reset button. The fragment is reached
 * through the owning click listener.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.tiles.DownloadableTile;

final class DeleteAllMapsConfirmListener
        implements DialogInterface.OnClickListener {
    final DeleteAllMapsClickListener deleteAllMapsClickListener;

    DeleteAllMapsConfirmListener(DeleteAllMapsClickListener listener) {
        deleteAllMapsClickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DownloadableTile.clearCache();
        GlobalSettingsFragment.broadcastResetTiles(deleteAllMapsClickListener.settingsFragment);
        // The displayed size is set directly here, not recomputed from the cache.
        deleteAllMapsClickListener.settingsFragment.tileSizeText.setText("0");
        deleteAllMapsClickListener.settingsFragment.tileResetButton.setEnabled(false);
    }
}
