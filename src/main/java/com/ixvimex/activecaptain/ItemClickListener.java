package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Opens the info screen of the marker whose id is fixed at construction, then closes the window.
 */
final class ItemClickListener implements View.OnClickListener {
    final MarkerInfoWindow dialog;
    final long rowId;

    ItemClickListener(MarkerInfoWindow dialog, long rowId) {
        this.dialog = dialog;
        this.rowId = rowId;
    }

    @Override
    public final void onClick(View view) {
        dialog.openMarkerInfo(rowId);
        dialog.close();
    }
}
