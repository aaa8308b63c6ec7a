package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Click handler that reloads the marker info and closes the window.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MarkerInfoWindow dialog;

    ReloadClickListener(MarkerInfoWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.reloadInfo();
        dialog.dismiss();
    }
}
