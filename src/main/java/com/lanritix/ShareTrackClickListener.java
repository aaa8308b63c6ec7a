/*
 * Share button of the marker info page; it asks the owning fragment to share the marker.
 */
package com.lanritix;

import android.util.Log;
import android.view.View;

final class ShareTrackClickListener implements View.OnClickListener {

    final MarkerInfoFragment owner;

    ShareTrackClickListener(MarkerInfoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v) {

        Log.i("Want to share Track","Selected track id: " + owner.marker.databaseId);
        // The flag passed to shareMarker is true exactly when the marker has a photo file name.
        if (owner.marker.photoFileName != null) {
            owner.shareMarker(true);
        } else {
            owner.shareMarker(false);
        }

    }

}
