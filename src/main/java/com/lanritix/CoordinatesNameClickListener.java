/*
 * Handles a tap on the name text of a LOCATION row in MapObjectAdapter. It writes the row's
 * MapResult onto the host activity's intent and stacks a new MarkerCoordinatesFragment over the
 * fragment container.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.support.MapResult;

final class CoordinatesNameClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   
   final MapResult coordinates;
   
   CoordinatesNameClickListener(MapObjectAdapter adapter, MapResult coordinates)
   {
      super();
      this.adapter = adapter;
      this.coordinates = coordinates;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      Intent intent = adapter.fragment.getActivity().getIntent();
      // This mutates the intent the activity was started with, so the point outlives the click. It
      // is set before the fragment is committed, so it is present when the transaction runs.
      intent.putExtra("com.ixvimex.Cooridnates.TouchedPoint", coordinates);
      android.support.v4.app.FragmentManager fm = adapter.fragment.getActivity().getSupportFragmentManager();
      MarkerCoordinatesFragment handler = new MarkerCoordinatesFragment();
      // Using add keeps the list fragment in place beneath. addToBackStack lets Back undo this one
      // transaction.
      fm.beginTransaction().add(ResourceIds.fragmentContainer, handler).addToBackStack("Coordinates").commit();
   }
}
