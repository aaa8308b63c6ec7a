/*
 * Handles a tap on an ActiveCaptain marina's description. It logs the request and opens
 * ACMarkerInfoActivity for that marina, identified by its feature id.
 */
package com.lanritix;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixvimex.activecaptain.ACMarkerInfoActivity;
import com.ixvimex.activecaptain.PointOfInterest;

final class MarkerDescriptionClickListener2 implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   
   final PointOfInterest marker;
   
   MarkerDescriptionClickListener2(MapObjectAdapter adapter, PointOfInterest marker)
   {
      super();
      this.adapter = adapter;
      this.marker = marker;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      // The extra carries the marker's feature id, read when the tap happens, not the MapResult id
      // used to look the marina up.
      long marker_id = marker.getFeatureId();
      Log.i("ACMarkerInfoWindow", "Request to show info window of AC marker " + String.valueOf(marker_id));
      Intent intent = new Intent(adapter.fragment.getActivity(), ACMarkerInfoActivity.class);
      intent.putExtra("com.ixvimex.ACMarkerInfo.marker_id", marker_id);
      // Started with startActivity, not for a result, so nothing comes back to
      // MapObjectListFragment.onActivityResult and the list stays open.
      adapter.fragment.getActivity().startActivity(intent);
   }
}
