/*
 * Deny button of the camera permission explanation dialog. It requests nothing, so the dialog just
 * closes and no photo action starts.
 */
package com.lanritix;

import android.content.DialogInterface;

final class PermissionCancelClickListener implements DialogInterface.OnClickListener {

    final MarkerPhotoFragment owner;

    PermissionCancelClickListener(MarkerPhotoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
