package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Click handler that opens the list of the objects at the tapped point and closes the window.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MarkerInfoWindow dialog;

    ReloadClickListener(MarkerInfoWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.openMapObjectList();
        dialog.close();
    }
}
