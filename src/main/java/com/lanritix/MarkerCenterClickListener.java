/*
 * Button handler that centers the map on the owning fragment's marker, reports this to the calling
 * activity through a result extra, and finishes the hosting activity.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MarkerCenterClickListener implements View.OnClickListener {

    final MarkerInfoFragment owner;

    MarkerCenterClickListener(MarkerInfoFragment thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v){
        owner.markerDatabase.centerMapOnMarker(owner.marker);
        //Tell the calling activity that the marker has been centered

        Intent returnIntent = new Intent();
        returnIntent.putExtra("com.ixvimex.MarkerInfo.MarkerIsCentered",true);
        // The result must be set before finish() for the caller to receive it.
        owner.getActivity().setResult(Activity.RESULT_OK, returnIntent);

        //Finish the hosting activity
        Activity activity = (Activity) v.getContext();
        activity.finish();

    }

}
