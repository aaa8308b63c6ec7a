/*
 * Popup window for a map search result. The constructor caches the map's context, the shared
 * MarkerManager and the app preferences. On each open, onOpen fills a name line and a coordinate
 * line from the MapResult and attaches new click listeners, each given this bubble. Those
 * listeners reach back into its package-visible fields, such as context, prefs, mapObjects,
 * latitude and longitude.
 */
package com.lanritix;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.support.MapResult;
import com.ixvimex.support.Utility;

import java.util.ArrayList;

public final class MapObjectInfoBubble extends org.osmdroid.bonuspack.overlays.InfoWindow {

    ArrayList mapObjects;
    Context context;
    MarkerManager manager;
    org.osmdroid.views.MapView mapView;
    SharedPreferences prefs;
    double latitude;
    double longitude;
    private TextView coordinatesView;
    private TextView nameView;
    private ImageButton markerButton;

    public MapObjectInfoBubble(int layoutResId, org.osmdroid.views.MapView _mapView) {
        super(layoutResId, _mapView);
        context = _mapView.getContext();
        // Passing null as the map returns the existing manager without rebinding it, or null if no
        // manager was ever created with a map.
        manager = MarkerManager.getInstance(context, null);
        mapView = _mapView;
        prefs = context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onOpen(Object objResult) {

        MapResult res = (MapResult) objResult;

        String name = res.name;
        String description = res.title;
        latitude = res.point.getLatitude();
        longitude = res.point.getLongitude();

        // A result without a name shows its title as the name instead; a null name with the title
        // "Cafe" displays just "Cafe".
        if (name == null) {

            name = description;
            description = null;

        }

        nameView = (TextView) this.mView.findViewById(ResourceIds.textViewQuickInfoMapObjectName);

        //Check if there is a description to display too
        if (description != null) {
            // An empty description also falls back to the bare name, so the " , " separator only
            // appears when there is text after it.
            if (description.length() > 0)
                nameView.setText(name + " , " + description);
            else
                nameView.setText(name);

        } else
            nameView.setText(name);

        nameView.setOnClickListener(new InfoBubbleClickListener(this));

        String coordinates = Utility.shortformatCoordinateLongitude(longitude) + " "
                + Utility.shortformatCoordinateLatitude(latitude);
        ((TextView) this.mView.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates)).setText(coordinates);

        coordinatesView = (TextView) this.mView.findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates);
        coordinatesView.setText(coordinates);
        coordinatesView.setOnClickListener(new OnClearClickListener(this));

        //setOnClick the point button
        markerButton = (ImageButton) this.mView
                .findViewById(ResourceIds.imageButtonQuickInfoMapObjectMarker);
        markerButton.setOnClickListener(new OnPointClickListener(this));

    }

}
