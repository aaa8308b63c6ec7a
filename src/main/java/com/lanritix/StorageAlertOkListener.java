/*
 * Dialog button listener tied to a download click listener; its onClick is empty, so a press
 * leaves only the dialog's own dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class StorageAlertOkListener implements DialogInterface.OnClickListener {

    final StartDownloadClickListener parent;

    StorageAlertOkListener(StartDownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }

}
