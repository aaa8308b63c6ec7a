/*
 * Builds one list row for each MapResult held by MapObjectListFragment, choosing the layout and
 * the data source from the result's kind. Plain query results become two lines of text. User-data
 * records are read from TrackDatabase, marinas from ActiveCaptainDatabase, and tide stations from
 * TideManager. Each found record gets an icon, a name and a description wired to click listeners
 * that carry this adapter and the record. The listeners reach back through the adapter's fragment
 * field to start detail activities or push fragments.
 */
package com.lanritix;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.activecaptain.AcMarker;
import com.ixvimex.activecaptain.ActiveCaptainDatabase;
import com.ixvimex.activecaptain.AcMode;
import com.ixvimex.activecaptain.MarinaCursor;
import com.ixvimex.activecaptain.PointOfInterest;
import com.ixvimex.data.EntityCursor;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.RecordItem;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.support.MapResult;
import com.ixvimex.tide.TideManager;
import com.ixvimex.tide.TideMarker;
import com.ixvimex.tide.TideStation;

import static com.ixvimex.support.ResultType.*;

import java.util.ArrayList;

/**
 * Backed by the same ArrayList that MapObjectListFragment passes in, so positions here match that
 * fragment's mapObjects.
 */
final class MapObjectAdapter extends ArrayAdapter
{
   /**
    * The owning list fragment. Every row listener uses it to reach the activity, its intent or its
    * fragment manager, and to call showMapObject.
    */
   final MapObjectListFragment fragment;
   
   public MapObjectAdapter(MapObjectListFragment fragment, ArrayList mapObjects)
   {
      super(fragment.getActivity(), android.R.layout.simple_list_item_2, mapObjects);
      this.fragment = fragment;
   }
   
   
   @Override
   public final View getView(int position, View convertView, ViewGroup parent)
   {
      View myView;
      if (convertView == null)
      {
         myView = this.fragment.getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
      } else
      {
         myView = convertView;
      }
      RecordItem mapObject;
      PointOfInterest marker;
      TideStation station;
      
      // Reads through the fragment's list rather than getItem. The adapter was built from that
      // same list, so both give the same object.
      MapResult entity = (MapResult) this.fragment.mapObjects.get(position);
      switch (entity.kind)
      {
      
      case QUERY:
         // QUERY rows always get a fresh two-line view. A null name shows as empty text.
         myView = fragment.getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_2, null);
         String isbn = entity.name;
         String cat = entity.title;
         if (isbn == null)
         {
            isbn = "";
         }
         TextView text = ((TextView) myView.findViewById(android.R.id.text1));
         text.setText(isbn);
         text.setTextColor(Color.BLACK);
         text = ((TextView) myView.findViewById(android.R.id.text2));
         text.setText(cat);
         text.setTextColor(Color.BLACK);
         break;
         
      case USER_DATA:
         // Looks up one userdata row by its _id. The id is bound as a string argument instead of
         // being spliced into the SQL.
         Cursor cursor = TrackDatabase.getInstance(this.fragment.getActivity()).getReadableDatabase().rawQuery("SELECT * FROM userdata WHERE _id=?", new String[]
         { String.valueOf(entity.id) });
         EntityCursor entityCursor = new EntityCursor(cursor);
         entityCursor.moveToFirst();
         // moveToFirst followed by isAfterLast catches an empty result, which leaves mapObject
         // null so no row is built. Only the first matching row is used.
         mapObject = entityCursor.isAfterLast() ? null : entityCursor.getEntity();
         // The entity is read out before close, so nothing below touches the cursor.
         cursor.close();
         if (mapObject != null)
         {
            // Inflating with parent and attachToRoot false gives the row the list's layout params
            // without adding it, because the ListView adds the returned view itself.
            myView = fragment.getActivity().getLayoutInflater().inflate(LayoutIds.userdata_list_element, parent, false);
            
            // Icona
            ImageView imageButton = (ImageView) myView.findViewById(ResourceIds.imageButtonUserDataIcon);
            // The status only matters for tracks and routes, where it picks the icon's background
            // color.
            int flag = mapObject.getStatus();
            int color = Color.RED;
            // Type 1 is drawn with the marker's own icon, type 2 with the track icon, and any
            // other type with the route icon. These are the same type numbers showMapObject uses
            // to choose the detail screen.
            if (mapObject.getType() == 1)
            {
               // Without a MarkerManager the icon keeps whatever the layout gives it; the error is
               // only logged.
               if (MarkerManager.instance == null)
               {
                  Log.e("MarkerManager", "Error Not initialized");
               } else
               {
                  Drawable icon = GCMarker.getMarkerIcon(MarkerManager.instance.getMarker(mapObject.getId()));
                  imageButton.setImageDrawable(icon);
               }
               imageButton.setBackgroundColor(Color.TRANSPARENT);
            } else if (mapObject.getType() == 2)
            {
               imageButton.setImageResource(DrawableIds.trackforlist);
               // Track colors: 1 red, 2 yellow, 3 green, 4 blue, 5 magenta, 6 white, 7 black, and
               // any other value red.
               switch (flag)
               {
               case 1:
                  color = Color.RED;
                  break;
               case 2:
                  color = Color.YELLOW;
                  break;
               case 3:
                  color = Color.GREEN;
                  break;
               case 4:
                  color = Color.BLUE;
                  break;
               case 5:
                  color = Color.MAGENTA;
                  break;
               case 6:
                  color = Color.WHITE;
                  break;
               case 7:
                  color = Color.BLACK;
                  break;
               default:
                  color = Color.RED;
               }
               imageButton.setBackgroundColor(color);
            } else
            {
               imageButton.setImageResource(DrawableIds.routeforlist);
               // The route table has no case 4, so 4 falls to the default of red. It also shifts
               // the later colors: 5 gives blue here but magenta for a track, and 8 gives black.
               switch (flag)
               {
               case 1:
                  color = Color.RED;
                  break;
               case 2:
                  color = Color.YELLOW;
                  break;
               case 3:
                  color = Color.GREEN;
                  break;
               case 5:
                  color = Color.BLUE;
                  break;
               case 6:
                  color = Color.MAGENTA;
                  break;
               case 7:
                  color = Color.WHITE;
                  break;
               case 8:
                  color = Color.BLACK;
                  break;
               default:
                  color = Color.RED;
               }
               imageButton.setBackgroundColor(color);
            }
            
            // Pulsante info
            ImageButton infoButton = (ImageButton) myView.findViewById(ResourceIds.imageButtonUserDataInfo);
            infoButton.setBackgroundColor(Color.WHITE);
            // The info button, name and description all lead to showMapObject, so any of the three
            // opens the same detail activity for this record.
            infoButton.setOnClickListener(new MarkerInfoClickListener(this, mapObject));
            
            // Nome
            TextView textName = (TextView) myView.findViewById(ResourceIds.textViewUserDataName);
            textName.setText(mapObject.getName());
            textName.setTextColor(Color.BLACK);
            textName.setOnClickListener(new MapObjectNameClickListener(this, mapObject));
            
            // Descrizione
            TextView textDescription = (TextView) myView.findViewById(ResourceIds.textViewUserDataDescription);
            textDescription.setText(mapObject.getDescription());
            textDescription.setTextColor(Color.BLACK);
            textDescription.setOnClickListener(new MapObjectDescriptionClickListener(this, mapObject));
         }
         break;
         
      case ACTIVE_CAPTAIN:
         // Queries by the result's id. An empty cursor yields a null marker and no row is built,
         // using the same empty check as the user-data case.
         MarinaCursor acCursor = ActiveCaptainDatabase.getInstance(fragment.getActivity()).queryMarker(entity.id);
         acCursor.moveToFirst();
         marker = acCursor.isAfterLast() ? null : acCursor.readMarina();
         acCursor.close();
         if (marker != null)
         {
            myView = fragment.getActivity().getLayoutInflater().inflate(LayoutIds.userdata_list_element, parent, false);
            
            // Icona
            ImageView imageButton = (ImageView) myView.findViewById(ResourceIds.imageButtonUserDataIcon);
            imageButton.setImageDrawable(AcMarker.loadIcon(marker));
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            
            // Pulsante info
            ImageButton infoButton = (ImageButton) myView.findViewById(ResourceIds.imageButtonUserDataInfo);
            infoButton.setBackgroundColor(Color.WHITE);
            // The marina's three listeners all open ACMarkerInfoActivity for the marker's feature
            // id.
            infoButton.setOnClickListener(new MarkerImageClickListener(this, marker));
            
            // Nome
            TextView textName = (TextView) myView.findViewById(ResourceIds.textViewUserDataName);
            textName.setText(marker.getName());
            textName.setTextColor(Color.BLACK);
            textName.setOnClickListener(new MarkerNameClickListener2(this, marker));
            
            // Descrizione
            TextView textDescription = (TextView) myView.findViewById(ResourceIds.textViewUserDataDescription);
            textDescription.setText(marker.getField(AcMode.DESCRIPTION));
            textDescription.setTextColor(Color.BLACK);
            textDescription.setOnClickListener(new MarkerDescriptionClickListener2(this, marker));
         }
         break;
         
      case TIDE_STATION:
         // Tide stations come from TideManager rather than a database query. A null result skips
         // the row.
         station = TideManager.getInstance().findMarkerByStation(entity.id);
         if (station != null)
         {
            myView = fragment.getActivity().getLayoutInflater().inflate(LayoutIds.userdata_list_element, parent, false);
            
            // Icona
            ImageView imageButton = (ImageView) myView.findViewById(ResourceIds.imageButtonUserDataIcon);
            imageButton.setImageDrawable(TideMarker.createIcon(station, true));
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            
            // Pulsante info
            ImageButton infoButton = (ImageButton) myView.findViewById(ResourceIds.imageButtonUserDataInfo);
            infoButton.setBackgroundColor(Color.WHITE);
            // All three tide listeners open TideInfoActivity with the station's id.
            infoButton.setOnClickListener(new RouteImageClickListener(this, station));
            
            // Nome
            TextView textName = (TextView) myView.findViewById(ResourceIds.textViewUserDataName);
            textName.setText(station.stationInfo.name);
            textName.setTextColor(Color.BLACK);
            textName.setOnClickListener(new RouteNameClickListener(this, station));
            
            // Descrizione
            TextView textDescription = (TextView) myView.findViewById(ResourceIds.textViewUserDataDescription);
            // The description is the text TideManager gives for the station's stored prediction,
            // not a field of the station itself.
            textDescription.setText(TideManager.getInstance().describeEvent(station.stationData.prediction));
            textDescription.setTextColor(Color.BLACK);
            textDescription.setOnClickListener(new RouteDescriptionClickListener(this, station));
         }
         break;
         
      case LOCATION:
         // LOCATION rows need no lookup. They are built straight from the MapResult, so this case
         // always yields a full row.
         myView = fragment.getActivity().getLayoutInflater().inflate(LayoutIds.userdata_list_element, parent, false);
         ImageView imageButton = (ImageView) myView.findViewById(ResourceIds.imageButtonUserDataIcon);
         // INVISIBLE rather than GONE keeps the icon's space, so the text lines up with rows that
         // do show an icon.
         imageButton.setVisibility(View.INVISIBLE);
         
         // Nome
         TextView textName = (TextView) myView.findViewById(ResourceIds.textViewUserDataName);
         textName.setText(entity.name);
         textName.setTextColor(Color.BLACK);
         // Name, description and info all push MarkerCoordinatesFragment with this MapResult
         // attached to the activity intent.
         textName.setOnClickListener(new CoordinatesNameClickListener(this, entity));
         
         // Descrizione
         TextView textDescription = (TextView) myView.findViewById(ResourceIds.textViewUserDataDescription);
         textDescription.setText(entity.title);
         textDescription.setTextColor(Color.BLACK);
         textDescription.setOnClickListener(new CoordinatesDescriptionClickListener(this, entity));
         
         // Pulsante info
         ImageButton infoButtonCoord = (ImageButton) myView.findViewById(ResourceIds.imageButtonUserDataInfo);
         infoButtonCoord.setBackgroundColor(Color.WHITE);
         infoButtonCoord.setOnClickListener(new CoordinatesInfoClickListener(this, entity));
         break;
      }
      return myView;
   }
}
