/*
 * Handles the OK button of the "already editing" notice; onClick is empty, so pressing it only
 * closes the dialog.
 */
package com.lanritix;

import android.content.DialogInterface;

final class AlreadyEditingDialogListener implements DialogInterface.OnClickListener {
    final MarkerEditClickListener editDialogOwner;

    AlreadyEditingDialogListener(MarkerEditClickListener owner) {
        editDialogOwner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
