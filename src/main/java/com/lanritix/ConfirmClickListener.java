package com.lanritix;

import android.view.View;

final class ConfirmClickListener
        implements View.OnClickListener {

    final MarkerCoordinatesFragment fragment;

    ConfirmClickListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A databaseId of -1 goes to centerMapOnMarker and any other to updateMarker. dataChanged is
     * set before the fragment is removed so that onPause() sees it.
     */
    public final void onClick(View v) {
        // set new coordinates into marker
        fragment.marker.latitude = fragment.latitude;
        fragment.marker.longitude = fragment.longitude;
        // update marker in db
        if (fragment.marker.databaseId == -1) {
            // new marker, was not in DB
            fragment.markerDatabase.centerMapOnMarker(fragment.marker);
        } else
            fragment.markerDatabase.updateMarker(fragment.marker);
        // signal data changed with callback
        fragment.dataChanged = true;

        // remove fragment & detach
        fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // return to previous screen in stack
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
