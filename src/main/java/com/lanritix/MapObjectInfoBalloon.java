package com.lanritix;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.support.MapResult;
import com.ixvimex.support.Utility;

import java.util.ArrayList;

/**
 * Balloon for a map object that shows its name and coordinates and hands the item list to list,
 * image or route actions.
 */
public final class MapObjectInfoBalloon extends org.osmdroid.bonuspack.a.b_2 {
	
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

    org.osmdroid.e.e mapView;

    public MapObjectInfoBalloon(int layoutResId, org.osmdroid.e.e mapView) {
        super(layoutResId, mapView);
        context = mapView.getContext();
        helper = MarkerManager.getInstance(context, null);
        this.mapView = mapView;
    }

	@Override
	public final void a() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void a(Object obj) {
        items = (ArrayList) obj;
        item = (MapResult) items.get(1);
        String firstName = item.name;
        String secondName = item.title;
        this.latitude = item.point.c();
        this.longitude = item.point.d();
        // When there is no name, the title is shown alone.
        if (firstName == null) {
            firstName = secondName;
            secondName = null;
        }
      
        /* find the text view showing the name */
		nameView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMapObjectName);
		
		// Name and title are joined as "name - title" only when the title is non-empty.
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
        
        // Coordinates show longitude first, then latitude.
        TextView textView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates);
        textView.setText(value);
		

        /* find the text view showing the coordinates */
		coordinatesView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates);
		coordinatesView.setText(value);
		
		/* register listener that push list */
		coordinatesView.setOnClickListener(new ShowListCoordinatesListener(this));
		

        markerButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoMapObjectMarker);

        // An item with a description gets a camera icon that opens its image. Any other item gets
        // a button that adds its point as a route stop.
        if (item.hasDescription()) {
            markerButton.setImageResource(DrawableIds.camera_small);
            markerButton.setOnClickListener(new ShowImageListener(this));
        } else {
            markerButton.setOnClickListener(new CenterOnObjectListener(this));
        }
        

		// The list button opens the same list as tapping the name or coordinates.
		listButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoMapObjectList);

		/* register listener that show list */
		listButton.setOnClickListener(new ShowListButtonListener(this));
		
	}
    
}
