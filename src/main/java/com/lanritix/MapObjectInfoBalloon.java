/*
 * Fills an osmdroid info window for a tapped map object and wires up its controls. onOpen takes a
 * list whose second entry is the shown MapResult and displays its name and short-form coordinates.
 * It stores the list, item and position in package-visible fields that the click listeners read.
 * Tapping the name, the coordinates or the list button opens the full list. The marker button
 * shows an image when the item has a description, and otherwise adds the item's position as a
 * route stop.
 */
package com.lanritix;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.support.MapResult;
import com.ixvimex.support.Utility;

import java.util.ArrayList;

public final class MapObjectInfoBalloon extends org.osmdroid.bonuspack.overlays.InfoWindow {
	
	private TextView nameView;
	private TextView coordinatesView;
    private ImageButton markerButton;
    private ImageButton listButton;
    Context context;
    ArrayList items;
    MapResult item;
    double latitude;
    double longitude;
    MarkerManager helper;

    /**
     * Kept so CenterOnObjectListener can clear this map's child views.
     */
    org.osmdroid.views.MapView mapView;

    public MapObjectInfoBalloon(int layoutResId, org.osmdroid.views.MapView mapView) {
        super(layoutResId, mapView);
        context = mapView.getContext();
        helper = MarkerManager.getInstance(context, null);
        this.mapView = mapView;
    }

	@Override
	public final void onClose() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onOpen(Object obj) {
        // obj must be an ArrayList with at least two entries. Index 1 is displayed, and a shorter
        // list throws IndexOutOfBoundsException; the whole list is passed on to the list and image
        // screens.
        items = (ArrayList) obj;
        item = (MapResult) items.get(1);
        String firstName = item.name;
        String secondName = item.title;
        this.latitude = item.point.getLatitude();
        this.longitude = item.point.getLongitude();
        // When name is null, the title moves into the first slot. For example, a null name with
        // the title Harbor shows just Harbor.
        if (firstName == null) {
            firstName = secondName;
            secondName = null;
        }
      
        /* find the text view showing the name */
		nameView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMapObjectName);
		
		// The dash is added only for a non-empty title. For example, Pier 3 and Fuel give "Pier 3
		// - Fuel".
		if(secondName != null && secondName.length() > 0) {
			nameView.setText(firstName + " - " + secondName);		
		} else {
			nameView.setText(firstName);
		}
		
		/* register listener that push list */
		nameView.setOnClickListener(new ShowListNameListener(this));
		
		/* fill text view with coordinates */
		// always showing only the short format

        String value = Utility.shortformatCoordinateLongitude(longitude)
                + " " + Utility.shortformatCoordinateLatitude(latitude);
        
        TextView textView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates);
        textView.setText(value);
		

        /* find the text view showing the coordinates */
		coordinatesView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates);
		coordinatesView.setText(value);
		
		/* register listener that push list */
		coordinatesView.setOnClickListener(new ShowListCoordinatesListener(this));
		

        markerButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMapObjectMarker);

        // ShowImageListener uses the description as the image file name, so having one switches
        // the button to the camera icon and the image action.
        if (item.hasDescription()) {
            markerButton.setImageResource(DrawableIds.camera_small);
            markerButton.setOnClickListener(new ShowImageListener(this));
        } else {
            markerButton.setOnClickListener(new CenterOnObjectListener(this));
        }
        

		listButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMapObjectList);

		/* register listener that show list */
		listButton.setOnClickListener(new ShowListButtonListener(this));
		
	}
    
}
