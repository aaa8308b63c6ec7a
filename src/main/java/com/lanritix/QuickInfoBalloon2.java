/*
 * Shows a map info balloon for a RouteSegment and wires up its texts and buttons. Opening it first
 * closes the other info windows on the map. It then fills one of two layouts, chosen by the owning
 * planner's mode: mode 0 shows stop coordinates built from the latitude and longitude fields, and
 * any other mode shows the track's name and description with a start or stop icon. A touch on the
 * balloon view closes it when the finger lifts, and the stop-layout texts and delete button close
 * it on click. onClose does nothing.
 */
package com.lanritix;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.data.RouteSegment;
import com.ixvimex.support.Utility;

import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.views.MapView;

public final class QuickInfoBalloon2 extends InfoWindow{
 // for stops on the route
 RouteSegment selectedItem; 
 private ImageButton deleteStopButton; 
 private TextView stopInfoText; 
  // for the Route overall    
 private ImageButton infoButton, deleteMarkerButton;
 private TextView    coordinatesText, markerNameText, markerDescriptionText;
 double latitude,longitude;   
 
 
 public QuickInfoBalloon2(int resId,MapView mapView){
	 super(resId,mapView);	
	 // Registered once in the constructor, so this touch listener covers whichever layout onOpen
	 // fills later.
	 mView.setOnTouchListener(new BalloonTouchListener2(this));
}
 
 // opens the list of map objects
 static void openObjectList(QuickInfoBalloon2 balloon){
	 // The balloon view's context starts the list activity; the method is static, so callers pass
	 // the balloon in.
	 Intent intent = new Intent(balloon.mView.getContext(), MapObjectListActivity.class);
	 balloon.mView.getContext().startActivity(intent);
 }
 
 @Override
 public final void onClose(){}
 
 @Override
 public final void onOpen(Object selected){
   String coordinateString,description,routeName,routeDescription; 				 
   // Info windows already open on the map are closed before this one is refilled, so one balloon
   // shows at a time.
   if (mMapView.getChildCount()>0){ 
 		  InfoWindow.closeAllInfoWindowsOn(mMapView); 
 	}	
   // The cast throws ClassCastException for anything but a RouteSegment; the segment's route field
   // holds the RoutePlanner that owns it.
   selectedItem =  ((RouteSegment) selected) ; 
   // Mode 0 is what the planner's new-route constructor sets; it selects the stop layout.
   if (selectedItem.route.mode == 0){
	    // Longitude comes before latitude, separated by one space.
	    coordinateString = Utility.shortformatCoordinateLongitude(longitude)+" "+Utility.shortformatCoordinateLatitude(latitude);
	    stopInfoText =  (TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopInfo);	    
	    stopInfoText.setOnClickListener(new StopInfoClickListener2(this));
	 	description = selectedItem.getDescription(); 
	 	if (description == null){ description="";}
	 	Html.fromHtml(description);
	 	coordinatesText =  (TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopCoordinates);
	 	( (TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopCoordinates)).setText(coordinateString);		
	 	coordinatesText.setOnClickListener(new CoordinatesClickListener(this));
	    deleteStopButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoStopDelete);  	 
	    deleteStopButton.setOnClickListener(new DeleteClickListener3(this));
	    
   }else{
	   //route information here
	    routeName = selectedItem.route.route.name;	 	 
	    routeDescription = selectedItem.route.route.description;	    
	    markerNameText =  (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerName);
		markerNameText.setText(routeName);
		markerDescriptionText = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);
		markerDescriptionText.setText(routeDescription);
		infoButton   = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo);		 
		deleteMarkerButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerDelete);  	
		infoButton.setImageResource(DrawableIds.route_edit);
		// Mode 2, which the planner sets when built from an existing Track, gets the start icon
		// tinted cyan; every other mode gets the stop icon tinted white.
		if (selectedItem.route.mode  == 2){
			deleteMarkerButton.setImageResource(DrawableIds.route_active_start);
			deleteMarkerButton.setColorFilter(Color.CYAN);				
		}else{
			deleteMarkerButton.setImageResource(DrawableIds.route_active_stop);
			deleteMarkerButton.setColorFilter(Color.WHITE);				
		}		
		infoButton.setOnClickListener(new ActionClickListener(this));//edit route
		deleteMarkerButton.setOnClickListener(new ToggleClickListener(this));//set as Active route	   
		markerNameText.setOnClickListener(new DismissClickListener(this));
		markerDescriptionText.setOnClickListener(new CancelClickListener(this));
   }		 		    
 }
}
