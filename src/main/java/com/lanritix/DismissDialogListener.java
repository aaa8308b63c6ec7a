/*
 * Dialog button listener with an empty onClick, so a press leaves only the dialog's own built-in
 * dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final MapFragment mapFragment;

    DismissDialogListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
