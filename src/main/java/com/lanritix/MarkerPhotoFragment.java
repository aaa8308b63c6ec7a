/*
 * Manages the photo of one marker. It loads the marker by the id in the hosting activity's intent
 * and shows the stored photo. Three buttons pick a photo from the gallery, take one with the
 * camera, or delete it. The button listeners write into the package-visible fields here, and
 * onActivityResult uses them when the picker or camera returns. Saving goes through the shared
 * MarkerManager, which must already exist because it is requested with a null map.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.support.ImageUtils;
import com.ixvimex.support.Utility;

import java.io.File;

/**
 * Photo page for one marker. Request code 1 is a gallery pick and request code 2 is a camera
 * capture. The marker is saved and the listener notified in onPause().
 */
public final class MarkerPhotoFragment extends Fragment {

    private MarkerManager manager;

    GCWaypoint marker;
    /**
     * Current photo file name as shown on screen; it can differ from the database until the marker
     * is saved.
     */
    String photoName = null;
    /**
     * Set by PhotoTakeClickListener before the camera starts, and read when request code 2
     * returns.
     */
    String cameraFilePath = null;
    String cameraFileName = null;
    ImageView photoView;
    private ImageButton photoSearchButton;
    private ImageButton photoTakeButton;
    private ImageButton photoDeleteButton;
    TextView noPhotoText;
    private OnEditFinishedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement OnEditFinishedListener, or this cast throws
        // ClassCastException.
        listener = (OnEditFinishedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent startingIntent = getActivity().getIntent();
        // A missing extra gives -1, which is passed to getMarker unchanged.
        long ind = startingIntent.getLongExtra("com.ixvimex.TrackInfo.marker_id", -1);

        //get marker database handler
        this.manager = MarkerManager.getInstance(this.getActivity(),null);

        this.marker =  this.manager.getMarker(ind);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Resources r = getResources();
        String package_name = getActivity().getPackageName();

        View myFragmentView = inflater.inflate(r.getIdentifier("marker_photo", "layout", package_name), container, false);

        //inflate the layout of the photos page
        this.photoView = (ImageView) myFragmentView.findViewById(r.getIdentifier("imageViewPhoto", "id", package_name));

        // Copied here so onResume can decide whether there is a photo to show.
        this.photoName = this.marker.photoFileName;

        //initialize text view
        this.noPhotoText = (TextView) myFragmentView.findViewById(ResourceIds.textViewPhoto);

        //Connect photos buttons with listeners
        //photos search button
        this.photoSearchButton = ((ImageButton) myFragmentView.findViewById(r.getIdentifier("imageButtonMarkerPhotoSearch", "id", package_name)));
        this.photoSearchButton.setOnClickListener(new PhotoSearchClickListener(this));

        //take photo button
        this.photoTakeButton = (ImageButton) myFragmentView.findViewById(r.getIdentifier("imageButtonMarkerPhotoTake", "id", package_name));
        this.photoTakeButton.setOnClickListener(new PhotoTakeClickListener(this));

        //delete photo button
        this.photoDeleteButton = (ImageButton) myFragmentView.findViewById(r.getIdentifier("imageButtonMarkerPhotoDelete", "id", package_name));
        this.photoDeleteButton.setOnClickListener(new PhotoDeleteClickListener(this));

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //display photo if existing
        if (this.photoName != null) {
            Drawable d = GCMarker.getMarkerPhoto(this.marker, this.photoView.getWidth());
            // If no drawable comes back, the image and the placeholder text are left as they were.
            if (d != null) {
                this.photoView.setImageDrawable(d);
                this.noPhotoText.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no photo name, the image is cleared and the placeholder text is shown.
            this.photoView.setImageDrawable(null);
            this.noPhotoText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        // Every pause saves the marker; this is how a deletion made by PhotoDeleteClickListener
        // reaches the database. The activity is notified afterwards.
        this.manager.updateMarker(this.marker);

        listener.onCoordinatesConfirmed();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hands the image view to ImageUtils.recycleImageView when the page stops; onResume sets
        // the image again.
        ImageUtils.recycleImageView(this.photoView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only request codes 1 and 2 are handled; any other code only reaches the superclass call
        // above.
        switch (requestCode) {
            case 1:
                // Gallery pick: the image path is read from the MediaStore DATA column of the
                // returned content URI.
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    //Retrieve image in a cursor from media store using specified ImageGallery Action
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // With no cursor, or later no usable path, the marker is left unchanged.
                    if (cursor == null) {
                        break;
                    }

                    //extract the picture absolute path from memory
                    String picturePath = null;
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                picturePath = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                    if (picturePath == null) {
                        break;
                    }

                    int slash = picturePath.lastIndexOf("/");
                    // This is the part after the last slash; a path without a slash gives
                    // lastIndexOf -1 and so the whole string. Picking the photo that is already
                    // attached skips all the copying below.
                    String actualPhotoName = picturePath.substring(slash + 1);

                    //Check if the same picture has already been associated with the current marker
                    if (!actualPhotoName.equals(this.photoName)) {

                        //check if target directory is created
                        File directory = new File(AppConstants.imagesDir);

                        if (!directory.exists()) {
                            directory.mkdirs();
                        }

                        String imageFileName = AppConstants.imagesDir + "/" + actualPhotoName;

                        //check if photo name is already taken
                        File f = new File(imageFileName);
                        String newPhotoName = actualPhotoName;
                        String newFileName = imageFileName;
                        int counter = 0;
                        // On a name clash, a counter is appended after the full name, extension
                        // included. For example, photo.jpg becomes photo.jpg1, then photo.jpg2,
                        // until a free name is found.
                        while (f.exists()) {
                            counter++;
                            newFileName = imageFileName + String.valueOf(counter);
                            newPhotoName = actualPhotoName + String.valueOf(counter);

                            f = new File(newFileName);
                        }

                        Utility.copyImageFile(picturePath, newFileName);
                        this.photoName = newPhotoName;
                        //delete existing files
                        this.marker.deletePhotoFiles();
                        // The old files were deleted while photoFileName still held the previous
                        // name; the new name is set only afterwards.
                        this.marker.photoFileName = photoName;

                        // Saved at once, not only in onPause(), so the new photo is stored even if the
                        // page is left abnormally.
                        this.manager.updateMarker(this.marker);

                        if (photoName != null) {
                            //display thumbnail with image view width
                            Drawable d = GCMarker.getMarkerPhoto(this.marker, this.photoView.getWidth());
                            if (d != null) {
                                this.photoView.setImageDrawable(d);
                                this.noPhotoText.setVisibility(View.INVISIBLE);
                            }

                        }

                    }

                }
                break;

            case 2:
                //finally store photo and name locally and display
                if (resultCode == Activity.RESULT_OK) {

                    // Camera case: the capture written to cameraFilePath is copied into the images
                    // directory under the camera file's name.
                    Utility.copyImageFile(cameraFilePath, AppConstants.imagesDir + "/" + cameraFileName);

                    //add the image to the android phone gallery too
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(cameraFilePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);

                    // Media scanner broadcast for the original capture, so it also appears in the
                    // device gallery.
                    getActivity().sendBroadcast(mediaScanIntent);

                    //associate photo to current waypoint
                    //delete existing files
                    this.marker.deletePhotoFiles();
                    this.photoName = this.cameraFileName;
                    this.marker.photoFileName = photoName;

                    // Saved at once, like the gallery branch, instead of waiting for onPause.
                    this.manager.updateMarker(this.marker);

                    if (photoName != null) {
                        //display thumbnail with image view width
                        Drawable d = GCMarker.getMarkerPhoto(this.marker, this.photoView.getWidth());
                        if (d != null) {
                            this.photoView.setImageDrawable(d);
                            this.noPhotoText.setVisibility(View.INVISIBLE);
                        }

                    }

                }

                break;

        }
    }

}
