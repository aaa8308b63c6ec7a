/*
 * Handles a tap on an ActiveCaptain marina's info button. It logs the request and opens
 * ACMarkerInfoActivity for that marina, identified by its feature id.
 */
package com.lanritix;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixvimex.activecaptain.ACMarkerInfoActivity;
import com.ixvimex.activecaptain.PointOfInterest;

final class MarkerImageClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   final PointOfInterest marker;
   
   MarkerImageClickListener(MapObjectAdapter adapter, PointOfInterest marker)
   {
      super();
      this.adapter = adapter;
      this.marker = marker;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      // The feature id is read from the marker on each tap, so the listener needs no state beyond
      // the marker it was built with.
      long marker_id = marker.getFeatureId();
      Log.i("ACMarkerInfoWindow", "Request to show info window of AC marker " + String.valueOf(marker_id));
      Intent intent = new Intent(adapter.fragment.getActivity(), ACMarkerInfoActivity.class);
      intent.putExtra("com.ixvimex.ACMarkerInfo.marker_id", marker_id);
      // Plain startActivity, so this screen's result never reaches the list fragment's centering
      // check in onActivityResult.
      adapter.fragment.getActivity().startActivity(intent);
   }
}
