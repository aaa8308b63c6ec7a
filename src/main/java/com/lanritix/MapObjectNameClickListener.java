/*
 * Opens the detail screen for a user-data record when its name text is tapped, by passing the
 * record to MapObjectListFragment.showMapObject.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RecordItem;

final class MapObjectNameClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   final RecordItem mapObject;
   
   MapObjectNameClickListener(MapObjectAdapter adapter, RecordItem mapObject)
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
