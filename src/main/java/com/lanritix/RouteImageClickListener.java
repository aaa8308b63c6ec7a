/*
 * Opens TideInfoActivity for a tide station when the row's info button is tapped. The station's id
 * is passed as an intent extra.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.tide.TideStation;

final class RouteImageClickListener implements View.OnClickListener
{
   final MapObjectAdapter adapter;
   
   final TideStation route;
   
   RouteImageClickListener(MapObjectAdapter adapter, TideStation route)
   {
      super();
      this.adapter = adapter;
      this.route = route;
   }
   
   
   @Override
   public final void onClick(View view)
   {
      // The id comes from the station's stationInfo, the same object whose name the adapter shows.
      // No result is requested.
      Intent intent = new Intent(adapter.fragment.getContext(), TideInfoActivity.class);
      intent.putExtra("com.ixvimex.Tide.tide_id", route.stationInfo.id);
      adapter.fragment.getContext().startActivity(intent);
   }
}
