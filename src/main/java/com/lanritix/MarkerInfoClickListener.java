/*
 * Opens the detail screen for a user-data record when its info button is tapped, through
 * MapObjectListFragment.showMapObject.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RecordItem;

final class MarkerInfoClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   final RecordItem mapObject;
   
   MarkerInfoClickListener(MapObjectAdapter adapter, RecordItem mapObject)
   {
      super();
      this.adapter = adapter;
      this.mapObject = mapObject;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      adapter.fragment.showMapObject(mapObject);
   }
}
