/*
 * Allow button of the camera permission explanation dialog, used by both photo buttons.
 */
package com.lanritix;

import android.Manifest;
import android.content.DialogInterface;

final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    final MarkerPhotoFragment owner;

    PermissionRequestClickListener(MarkerPhotoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Both permissions are asked for together through the fragment, so the result goes to the
        // fragment, not the activity.
        owner.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                MapFragment.cameraPermissionRequest);

    }
}
