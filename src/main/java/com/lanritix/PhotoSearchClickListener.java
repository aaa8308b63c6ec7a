/*
 * Gallery button of the marker photo page. When camera and storage permissions are both held, it
 * starts the system image picker with request code 1, which MarkerPhotoFragment.onActivityResult
 * handles. Otherwise it shows an explanation dialog or asks for the permissions directly.
 */
package com.lanritix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

final class PhotoSearchClickListener implements View.OnClickListener {

    final MarkerPhotoFragment owner;

    PhotoSearchClickListener(MarkerPhotoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v) {
        // Picker over external image content; the data URI of the returned intent is later
        // resolved to a file path.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; the camera button checks the
        // same pair, so one grant covers both buttons.
        if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) owner.getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission((Context) owner.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Permission already granted
            owner.startActivityForResult(photoPickerIntent, 1);

        } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(owner.getActivity(),
                Manifest.permission.CAMERA) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(owner.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user; after the user
            //confirmed that the app needs the permission, try again to request it.
            Log.i("MarkerPhotoFragment", "Displaying camera permission rationale to provide additional context.");

            // Shown when the system says a rationale should be given for either permission; Allow
            // requests them, and Deny does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
            builder.setMessage(StringIds.permissions_camera_rationale)
                    .setTitle(StringIds.app_permissions).setIcon(DrawableIds.icon);

            // Add the buttons
            builder.setPositiveButton(StringIds.permissions_allow, new PermissionRequestClickListener(owner));
            builder.setNegativeButton(StringIds.permissions_deny, new PermissionCancelClickListener(owner));

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // Reached on a first request or after a refusal with no rationale. After a grant the
            // user must tap the button again, because nothing here retries the pick.
            owner.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MapFragment.cameraPermissionRequest);
        }
    }

}
