/*
 * Lists map search results and routes taps on them to detail screens. onCreate takes the list from
 * an intent extra, or from ResultCollector when that extra is missing or empty, and gives it to a
 * MapObjectAdapter that builds the rows. Row listeners call showMapObject, which starts a track,
 * route or marker info activity for a result. onActivityResult then closes the host activity if
 * that screen reports the item was centered.
 */
package com.lanritix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvimex.data.RecordItem;
import com.ixvimex.support.ResultCollector;

import java.util.ArrayList;

public final class MapObjectListFragment extends android.support.v4.app.ListFragment
{
   /**
    * Shared by reference with the adapter, which reads rows from this field.
    */
   ArrayList mapObjects;
   MapObjectAdapter adapter;
   
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      return inflater.inflate(LayoutIds.mapobject_listfragment, container, false);
   }
   
   /*
    * serve per la gestione della riconsegna dei risultati tra le info
    * letto dall'info activity e scritto sull'activity da cui è stata chiamata l'info
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // If any of the three centered flags is set, finish() is called on getActivity(). A null result, or no
      // flag set, leaves the list open.
      if (data != null) 
      {
         // requestCode and resultCode are not checked. Only the extras decide, so a result from
         // any of the three info activities is read the same way.
         boolean resutl = data.getBooleanExtra("com.ixvimex.TrackInfo.trackIsCentered", false);
         if(!resutl) {
            resutl = data.getBooleanExtra("com.ixvimex.MarkerInfo.MarkerIsCentered", false);
         }
         if(!resutl) {
            resutl = data.getBooleanExtra("com.ixvimex.RouteInfo.RouteIsCentered", false);
         }
         if(resutl) {
            getActivity().finish();
         }
      }
   }
   
   /**
    * Type 1 opens MarkerInfoActivity, type 2 TrackInfoActivity and type 3 RouteInfoActivity, each
    * with the record's id. Any other type does nothing.
    */
   public final void showMapObject(RecordItem mapObject)
   {
      Intent intent;
      switch (mapObject.getType())
      {
      case 2:
         intent = new Intent(getActivity(), TrackInfoActivity.class);
         intent.putExtra("com.ixvimex.TrackInfo.track_id", mapObject.getId());
         // Started from the fragment rather than the activity, so the result comes back to this
         // fragment's onActivityResult. Every type uses request code 0.
         startActivityForResult(intent, 0);
         break;
         
      case 3:
    	  intent = new Intent(getActivity(),RouteInfoActivity.class);
          intent.putExtra("com.ixvimex.RouteInfo.route_id",mapObject.getId());
          startActivityForResult(intent, 0);
      	  break;
      	  
      case 1:
         intent = new Intent(getActivity(),MarkerInfoActivity.class);
         intent.putExtra("com.ixvimex.TrackInfo.marker_id",mapObject.getId());
         startActivityForResult(intent,0);
         break;
      }
   }
   

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      Intent intent = getActivity().getIntent();
      // The intent extra comes first. For example, a list of three results is used directly and
      // ResultCollector is never consulted.
      mapObjects = (ArrayList) intent.getSerializableExtra("com.ixvimex.mapObjecList");
      // A missing or empty extra falls back to the collector. Without a collector, an empty extra
      // list is kept and a missing one becomes a new empty list, so the adapter always gets a
      // list.
      if (mapObjects == null || mapObjects.size() <= 0)
      {
         if (ResultCollector.instance == null)
         {
            Log.e("MapObjectListHelper", "Error Not initialized");
            if (mapObjects == null)
            {
               mapObjects = new ArrayList();
            }
         }
         else
         {
            // The collector's own list object is used, so later changes to it appear when onResume
            // calls notifyDataSetChanged.
            mapObjects = ResultCollector.instance.results;
         }
      }
      // The adapter keeps the same list object as mapObjects, so getView's reads through this
      // fragment match the adapter's positions.
      adapter = new MapObjectAdapter(this, mapObjects);
      setListAdapter(adapter);
   }
   
   
   @Override
   public final void onResume()
   {
      super.onResume();
      // Redraws every row each time the fragment comes back to the front, for example after an
      // info activity closes.
      adapter.notifyDataSetChanged();
   }
}
