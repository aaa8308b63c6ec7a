/*
 * Camera button of the marker photo page. With both permissions held, it creates an image file and
 * records its path and name on MarkerPhotoFragment. It then launches a camera app to write the
 * picture into that file, with the result returned under request code 2. Otherwise it follows the
 * same rationale-or-request flow as the gallery button.
 */
package com.lanritix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.ixvimex.support.Utility;

import java.io.File;
import java.io.IOException;

final class PhotoTakeClickListener implements View.OnClickListener {

    final MarkerPhotoFragment owner;

    PhotoTakeClickListener(MarkerPhotoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v) {

        if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) owner.getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission((Context) owner.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Permission already granted
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(owner.getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                // Path and name are stored on the fragment before launch, because case 2 of
                // onActivityResult copies from cameraFilePath and names the copy with
                // cameraFileName.
                try {
                    // If this throws IOException, photoFile stays null, the fragment fields keep
                    // their previous values, and the launch below is skipped.
                    photoFile = Utility.createImageFile();
                    owner.cameraFilePath = photoFile.getAbsolutePath();
                    owner.cameraFileName = photoFile.getName();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.i("MarkerPhotoFragment", "Problems occurred during creatImageFile");
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is the package name plus a fixed suffix. It must equal the
                        // authority of a FileProvider declared for this app, or getUriForFile
                        // throws IllegalArgumentException.
                        photoURI = FileProvider.getUriForFile(owner.getActivity(),
                                owner.getActivity().getApplicationContext().getPackageName() + ".com.ixvimex.mobileapp.provider",
                                photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }

                    // EXTRA_OUTPUT makes the camera app write the full image to this URI instead
                    // of returning only a small thumbnail in the result intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            photoURI);

                    owner.startActivityForResult(takePictureIntent, 2);
                }
            }

        } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(owner.getActivity(),
                Manifest.permission.CAMERA) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(owner.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user; after the user
            //confirmed that the app needs the permission, try again to request it.
            Log.i("MarkerPhotoFragment", "Displaying camera permission rationale to provide additional context.");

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

            // Direct request; after a grant the user taps the button again, since nothing here
            // resumes the capture.
            owner.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MapFragment.cameraPermissionRequest);

        }
    }

}
