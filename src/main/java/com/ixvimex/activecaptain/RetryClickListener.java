package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Behaves exactly like ReloadClickListener: it opens the object list and closes the window.
 */
final class RetryClickListener implements View.OnClickListener {

    final MarkerInfoWindow dialog;

    RetryClickListener(MarkerInfoWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.openMapObjectList();
        dialog.close();
    }
}
