/*
 * Handles a tap on the info button of a LOCATION row in MapObjectAdapter. It stores the row's
 * MapResult on the host activity's intent, then stacks a new MarkerCoordinatesFragment over the
 * fragment container.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.support.MapResult;

final class CoordinatesInfoClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   
   final MapResult coordinates;
   
   CoordinatesInfoClickListener(MapObjectAdapter adapter, MapResult coordinates)
   {
      super();
      this.adapter = adapter;
      this.coordinates = coordinates;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      Intent intent = adapter.fragment.getActivity().getIntent();
      // The activity's own intent is changed in place, so the point stays on it after the click. A
      // later tap on any coordinate row replaces it under the same key.
      intent.putExtra("com.ixvimex.Cooridnates.TouchedPoint", coordinates);
      android.support.v4.app.FragmentManager fm = adapter.fragment.getActivity().getSupportFragmentManager();
      MarkerCoordinatesFragment handler = new MarkerCoordinatesFragment();
      // The fragment is added, not replaced, so the list stays below it. The named back-stack
      // entry lets Back pop just this fragment.
      fm.beginTransaction().add(ResourceIds.fragmentContainer, handler).addToBackStack("Coordinates").commit();
   }
}
