/*
 * Any bubble already open on the map is closed before a new one opens. The opened marker is kept
 * in stopItem, which every click listener reads. Mode 0 shows one stop: its distance and direction
 * from the previous stop, its coordinates and a delete button. Other modes show the route's name
 * and description, an edit button, and a navigation start/stop button whose icon and tint follow
 * mode 2. A touch anywhere else on the bubble closes it.
 */
package com.lanritix;

import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.data.RouteMarker;
import com.ixvimex.support.Utility;

/**
 * Info bubble for a RouteMarker. onOpen(Object) fills one of two layouts depending on the route mode of
 * the marker, and each click handler it wires calls close() when done.
 */
public final class QuickInfoWindow extends org.osmdroid.bonuspack.overlays.MarkerInfoWindow {
    /**
     * Copied from the stop's waypoint only in mode 0; in other modes they keep the values from the
     * last mode-0 open.
     */
    double latitude;
    double longitude;
    private TextView stopInfoText;
    private TextView stopCoordinatesText;

    /**
     * Replaced on every onOpen. Listeners read it when clicked, so they always act on the marker
     * opened last.
     */
    RouteMarker stopItem;

    private ImageButton stopDeleteButton;
    private TextView markerNameText;
    private TextView markerDescriptionText;
    private ImageButton markerEditButton;
    private ImageButton markerDeleteButton;

    public QuickInfoWindow(int layoutResId, org.osmdroid.views.MapView mapView) {
        super(layoutResId, mapView);

        // The root view consumes all touches and closes the bubble on release, so touches outside
        // the wired child views are not passed on.
        mView.setOnTouchListener(new QuickInfoTouchListener(this));
    }

    @Override
    public final void onClose() { super.onClose(); }

    @Override
    public final void onOpen(Object item) {
        // Other bubbles on this map are closed before stopItem is replaced, so only one stays
        // open.
        if (mMapView.getChildCount() > 0) {
            org.osmdroid.bonuspack.overlays.InfoWindow.closeAllInfoWindowsOn(mMapView);
        }

        stopItem = (RouteMarker) item;

        // Mode 0 uses the stop layout. Any other mode uses the route layout, whose buttons act on
        // the whole route.
        if (stopItem.route.mode == 0) {

            latitude = stopItem.waypoint.latitude;
            longitude = stopItem.waypoint.longitude;
            String info = Utility.shortformatCoordinateLongitude(longitude) + " " + Utility.shortformatCoordinateLatitude(latitude);
            // Example: a stop shows " <= " followed by its distance string, a space and its
            // direction string, all computed from the previous stop.
            String stopDescription = " <= " + Utility.distanceString(stopItem.distance, false) + " " + Utility.directionString(stopItem.direction, false);

            stopInfoText = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopInfo);
            ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopInfo)).setText(stopDescription);
            stopInfoText.setOnClickListener(new StopInfoClickListener(this));

            String rawstring = stopItem.getDescription();
            // A missing description is treated as an empty string.
            if (rawstring == null)
                rawstring = "";
            // The parsed description is not displayed
            Html.fromHtml(rawstring);

            stopCoordinatesText = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopCoordinates);
            ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoStopCoordinates)).setText(info);
            stopCoordinatesText.setOnClickListener(new StopCoordinatesClickListener(this));

            stopDeleteButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoStopDelete);
            stopDeleteButton.setOnClickListener(new StopDeleteClickListener(this));
        }
        else
        {
            // In this branch both labels come from the route, its name and its description, not
            // from the marker.
            String trackTitle = stopItem.route.route.name;
            String distance = stopItem.route.route.description;

            ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerName)).setText(trackTitle);
            ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerDescription)).setText(distance);

            markerNameText = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerName);
            markerDescriptionText = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);

            markerEditButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo);
            markerDeleteButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerDelete);

            markerEditButton.setImageResource(DrawableIds.route_edit);

            // Mode 2 gets the start icon and any other non-zero mode gets the stop icon, matching
            // MarkerDeleteClickListener, which starts navigation in mode 2 and stops it otherwise.
            if (stopItem.route.mode == 2)
            {
                markerDeleteButton.setImageResource(DrawableIds.route_active_start);
                markerDeleteButton.setColorFilter(0xff00ffff);
            }
            else
            {
                markerDeleteButton.setImageResource(DrawableIds.route_active_stop);
                markerDeleteButton.setColorFilter(0xffffffff);
            }

            // New listener objects are attached on every open, replacing the ones from the
            // previous marker.
            markerEditButton.setOnClickListener(new MarkerEditClickListener(this));
            markerDeleteButton.setOnClickListener(new MarkerDeleteClickListener(this));
            markerNameText.setOnClickListener(new MarkerNameClickListener(this));
            markerDescriptionText.setOnClickListener(new MarkerDescriptionClickListener(this));

        }
    }
}
