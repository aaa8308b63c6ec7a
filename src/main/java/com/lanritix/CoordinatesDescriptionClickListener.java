/*
 * Handles a tap on the description text of a LOCATION row in MapObjectAdapter. It puts the row's
 * MapResult on the host activity's intent, then stacks a new MarkerCoordinatesFragment over the
 * fragment container.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.support.MapResult;

final class CoordinatesDescriptionClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   
   final MapResult coordinates;
   
   CoordinatesDescriptionClickListener(MapObjectAdapter adapter, MapResult coordinates)
   {
      super();
      this.adapter = adapter;
      this.coordinates = coordinates;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      Intent intent = adapter.fragment.getActivity().getIntent();
      // The activity's existing intent is changed in place, so the extra stays on it after this
      // click, and each later tap overwrites the same key. It is written before the transaction,
      // so it is already set when the fragment is added.
      intent.putExtra("com.ixvimex.Cooridnates.TouchedPoint", coordinates);
      android.support.v4.app.FragmentManager fm = adapter.fragment.getActivity().getSupportFragmentManager();
      MarkerCoordinatesFragment handler = new MarkerCoordinatesFragment();
      // The fragment is added rather than replaced, so the list stays underneath, and the
      // "Coordinates" back-stack entry lets Back remove the new fragment.
      fm.beginTransaction().add(ResourceIds.fragmentContainer, handler).addToBackStack("Coordinates").commit();
   }
}
