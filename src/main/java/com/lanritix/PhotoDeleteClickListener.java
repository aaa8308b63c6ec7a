package com.lanritix;

import android.view.View;

/**
 * Clears the photo in memory and deletes its files. The database keeps the old name until
 * MarkerPhotoFragment saves the marker in onPause().
 */
final class PhotoDeleteClickListener implements View.OnClickListener {

    final MarkerPhotoFragment owner;

    PhotoDeleteClickListener(MarkerPhotoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v) {

        owner.photoName = null;

        //delete existing files
        owner.marker.deletePhotoFiles();
        owner.marker.photoFileName = owner.photoName;

        owner.photoView.setImageDrawable(null);
        owner.noPhotoText.setVisibility(View.VISIBLE);

    }

}
