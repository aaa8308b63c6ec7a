package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Opens the review for the row id fixed at construction, then closes the window.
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
        dialog.openReview(rowId);
        dialog.dismiss();
    }
}
