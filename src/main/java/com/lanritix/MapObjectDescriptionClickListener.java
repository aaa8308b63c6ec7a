/*
 * Opens the detail screen for a user-data record when its description text is tapped. It hands the
 * record to MapObjectListFragment.showMapObject, which picks the activity by type.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RecordItem;

final class MapObjectDescriptionClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   final RecordItem mapObject;
   
   MapObjectDescriptionClickListener(MapObjectAdapter adapter, RecordItem mapObject)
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
