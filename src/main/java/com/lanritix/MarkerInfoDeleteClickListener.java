/*
 * Click handler for the delete control of the marker info page.
 */
package com.lanritix;

import android.app.Activity;
import android.view.View;

/**
 * Deletes the owner's marker record by database id, then closes the hosting activity without
 * asking for confirmation.
 */
final class MarkerInfoDeleteClickListener implements View.OnClickListener {

    /**
     * Its marker database and marker id are read when the click happens, not when the listener is
     * built.
     */
    final MarkerInfoFragment owner;

    MarkerInfoDeleteClickListener(MarkerInfoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v){
        owner.markerDatabase.deleteMarker(owner.marker.databaseId);

        //Finish the hosting activity
        Activity activity = (Activity) v.getContext();
        activity.finish();

    }

}
