/*
 * Builds the detail screen for one route. onCreate loads the route and its session planner from
 * the active RouteManager, and loadTrack builds the stop markers and one progress row per leg.
 * onCreateView fills the header totals and wires four buttons to listener classes, which read this
 * fragment's package-private fields. While a mode 1 session runs, onResume registers a
 * RouteListenerImpl that recomputes the totals and rows, and onPause removes it. refreshRoute
 * reloads everything on each resume.
 */
package com.lanritix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.Track;
import com.ixvimex.support.Utility;

import java.util.ArrayList;

/**
 * Shows one route's name, description, totals and a per-leg list. The route id comes from the
 * activity's intent extra "com.ixvimex.RouteInfo.route_id", or -1 when it is absent.
 */
public class RouteInfoFragment extends Fragment {

    
    /**
     * Comes from RouteManager.getActiveInstance() in onCreate. The listener and adapter classes
     * read it directly, along with route, track, activeRoute, progressItems and the total
     * TextViews.
     */
    RouteManager routeManager;
    private TextView nameText, descriptionText;
    TextView totalDistanceText, totalTimeText, totalFuelText;
    private ImageView iconView;
    private ImageButton showOnMapButton, deleteButton, shareButton, playButton, goSettingsButton;
    private ListView incrementalList;
    RouteProgressAdapter adapter;
    /**
     * The adapter's backing list. It is assigned once in onCreate and later cleared and refilled
     * in place, so notifyDataSetChanged shows the new rows without a new adapter.
     */
    ArrayList progressItems;
    
    Track route;
    /**
     * track is a new planner built on each loadTrack. activeRoute is the planner findSession
     * returned, and its mode decides how the totals and rows are computed.
     */
    RoutePlanner track, activeRoute;
    
    /**
     * One instance per fragment, so onPause removes the very object that onResume added.
     */
    private RouteListener routeListener = new RouteListenerImpl(this);
    
    /**
     * Sets the icon's background from route.status. Statuses 0, 1 and 4, and any value outside
     * 0–8, all give red.
     */
    private static int routeColor(int status) {            
        switch (status) {
        case 0:
            return Color.RED;
        case 1:
            return Color.RED;
        case 2:
            return Color.YELLOW;
        case 3:
            return Color.GREEN;
        case 4:
            return Color.RED;
        case 5:
            return Color.BLUE;
        case 6:
            return Color.MAGENTA;
        case 7:
            return Color.WHITE;
        case 8:
            return Color.BLACK;
        }
        return Color.RED;
    }
    
    /**
     * Appends rows to progressItems without clearing it first, so callers start from an empty
     * list: onCreate creates a new one and refreshRoute clears it. Each track point id is looked
     * up through MarkerManager to make one RouteMarker.
     */
    private void loadTrack() {
        track = new RoutePlanner(this.getActivity(), routeManager.mapView, route);
        RoutePlanner rp = track;
        for (int i = 0; i < rp.route.trackPoints.size(); i++) {
            GCWaypoint w = MarkerManager.getInstance(rp.context, null).getMarker((Long) rp.route.trackPoints.get(i));
            RouteMarker rm2 = new RouteMarker(rp.mapView, w);
            rm2.route = rp;
            // The marker whose index equals route.activeStop is flagged active.
            if (Integer.valueOf(rp.route.activeStop) == i) rm2.setActive(true);
            rp.stopMarkers.add(rm2);
            if (i > 0) {
                // Marker i gets the distance and bearing of the leg from stop i−1 to stop i.
                // Marker 0 keeps its default values.
                rm2.distance = ((RouteMarker)rp.stopMarkers.get(i - 1)).getPosition().distanceTo(rm2.getPosition());
                rm2.direction = ((RouteMarker)rp.stopMarkers.get(i - 1)).getPosition().bearingTo(rm2.getPosition());
            }
        }
        double distanceTot = 0;
        long timeTot = 0;
        float fuelTot = 0;
                                                
        // Outside mode 1, rows start at stop 1 and cover every leg. In mode 1, rows start at the
        // session's route.activeStop index, and earlier legs are left out.
        if(activeRoute.mode != 1)
        {
            // Index 0 is skipped because marker 0 has no incoming leg, so 4 stops give 3 rows. The
            // totals are running sums: legs of 1000 and 500 give distanceTot values of 1000 and
            // then 1500.
            for (int i = 0; i < track.stopMarkers.size(); i++) {
                if (i > 0) {
                    double distance = ((RouteMarker)track.stopMarkers.get(i)).distance;
                    // time is distance divided by route.averageSpeed, so 1800 over 2 gives 900.
                    // Fuel is time/3600 × averageFuel: 900 s with averageFuel 4 gives 1.0.
                    long time = (long)((double)distance / (Float.valueOf(route.averageSpeed)));
                
                    float fuel = ((float)time / 3600) * Float.valueOf(route.averageFuel);
                    distanceTot += distance;
                    timeTot += time;
                    fuelTot += fuel;
                    RouteProgressItem rpi = new RouteProgressItem(this, i,
                            distance, time, fuel, distanceTot, timeTot,
                            fuelTot);
                    progressItems.add(rpi);
                }
            }
        }
        else
        {
            for (int i = 0; i < track.stopMarkers.size(); i++) {
                // With 5 stops and activeStop 2, rows are built for indices 2, 3 and 4 only.
                if (i >= Integer.valueOf(routeManager.session.route.activeStop)) {
                	double distance;
                	RouteMarker rmarker = (RouteMarker)track.stopMarkers.get(i);
                	// When a current position exists, the first row measures straight from it to
                	// the active stop rather than using the stored leg. So a point 300 m away
                	// gives 300, and later rows keep their marker distances.
                	if(i==Integer.valueOf(routeManager.session.route.activeStop) && (routeManager.getCurrentPoint()!=null))
                		distance = routeManager.getCurrentPoint().distanceTo(rmarker.getPosition());
                	else
                		distance = rmarker.distance;
                	
                    long time;
                    // lastSpeed is used only when positive, so 1000 at speed 5 gives 200 s. At
                    // zero speed the divisor falls back to route.averageSpeed.
                    if( routeManager.lastSpeed > 0)
                    	time = (long)((double)distance / (double)(routeManager.lastSpeed));
                    else
                    	time = (long)((double)distance / (Float.valueOf(route.averageSpeed)));
                
                    float fuel = ((float)time / 3600) * Float.valueOf(route.averageFuel);
                    distanceTot += distance;
                    timeTot += time;
                    fuelTot += fuel;
                    RouteProgressItem rpi = new RouteProgressItem(this, i,
                            distance, time, fuel, distanceTot, timeTot,
                            fuelTot);
                    progressItems.add(rpi);
                }
            }
        }
    }
    
    /**
     * Relies on route, activeRoute and progressItems set in onCreate. The mode 1 branches read
     * routeManager.session, so they need a session to exist.
     */
    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.route_info, container, false);
        
        nameText = (TextView)v.findViewById(ResourceIds.textViewRouteInfoName);
        nameText.setText(route.name);
        descriptionText = (TextView)v.findViewById(ResourceIds.textViewRouteInfoDescription);
        descriptionText.setText(route.description);
        
        totalDistanceText = (TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalDistance);
        // Mode 1 shows session.route.remainingDistance as the distance. Other modes show
        // route.distanceTotal formatted as a distance.
        if(activeRoute.mode != 1)
        	totalDistanceText.setText(Utility.distanceString(Long.valueOf(route.distanceTotal), true));
        else{
        	double dist = routeManager.session.route.remainingDistance;
        	Log.i("DEBUG ROUTE INFO",Utility.distanceString(dist, true));
        	totalDistanceText.setText(Utility.distanceString(dist, true));
        }
        
        totalTimeText = (TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalTime);
        float tTime;
        // In mode 1 with a positive lastSpeed, tTime is remainingDistance divided by lastSpeed. Otherwise
        // it is route.timeTotal. Fuel below is tTime/3600 × averageFuel, so 7200 gives 2 ×
        // averageFuel.
        if( (activeRoute.mode == 1) && (routeManager.lastSpeed > 0))
        	tTime = (float)routeManager.session.route.remainingDistance/(float)routeManager.lastSpeed;
        else
        	tTime = (Long.valueOf(route.timeTotal));
        totalTimeText.setText(Utility.elapsedTimeString(tTime));
        
        totalFuelText = (TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalFuel);
        totalFuelText.setText(Utility.fuelTotString(((float)(((float)tTime) / 3600)) * (Float.valueOf(route.averageFuel))));
        
        // For this app type only the distance is shown, under a linear-distance label. The time
        // and fuel views get their text but are hidden with INVISIBLE, which keeps their space in
        // the layout.
        if (AppConstants.appType.equals("TerraMap")){
            totalTimeText.setVisibility(View.INVISIBLE);
            totalFuelText.setVisibility(View.INVISIBLE);
            TextView lblTotDist=(TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalDistanceLabel);
            lblTotDist.setText(StringIds.linear_distance);
            TextView lblTotTime=(TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalTimeLabel);
            lblTotTime.setVisibility(View.INVISIBLE);
            TextView lblTotFuel=(TextView)v.findViewById(ResourceIds.textViewRouteInfoTotalFuelLabel);
            lblTotFuel.setVisibility(View.INVISIBLE);
        }
        
        goSettingsButton = (ImageButton)v.findViewById(ResourceIds.imageButtonRouteInfoGoSettings);
        
        iconView = (ImageView)v.findViewById(ResourceIds.imageViewRouteInfoIcon);
        iconView.setImageResource(DrawableIds.routeforlist);
        iconView.setBackgroundColor(routeColor(route.status));
        
        incrementalList = (ListView)v.findViewById(ResourceIds.listViewRouteIncrementalData);
        // The adapter is given the same progressItems list that loadTrack, refreshRoute and
        // RouteListenerImpl fill.
        adapter = new RouteProgressAdapter(this, (Activity)v.getContext(), progressItems);
        incrementalList.setAdapter(adapter);
        
        showOnMapButton = (ImageButton)v.findViewById(ResourceIds.imageButtonRouteInfoShowOnMap);
        showOnMapButton.setOnClickListener(new ShowOnMapClickListener(this));
        
        deleteButton = (ImageButton)v.findViewById(ResourceIds.imageButtonRouteInfoDelete);
        deleteButton.setOnClickListener(new DeleteRouteClickListener(this));
        
        shareButton = (ImageButton)v.findViewById(ResourceIds.imageButtonRouteInfoShare);
        shareButton.setOnClickListener(new ShareRouteClickListener(this));
        
        playButton = (ImageButton)v.findViewById(ResourceIds.imageButtonRouteInfoPlay);
        // The icon matches the tap action: a start icon when PlayRouteClickListener will start a
        // session, and a blue-tinted stop icon when it will stop one.
        if( activeRoute.mode == 2)
        	playButton.setImageResource(DrawableIds.route_active_start);
        else{
        	playButton.setImageResource(DrawableIds.route_active_stop);
        	playButton.setColorFilter(Color.BLUE);
        }
        playButton.setOnClickListener(new PlayRouteClickListener(this));
        return v;
    }
    
    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, -1 is passed to loadRoute as it is.
        long route_id = getActivity().getIntent().getLongExtra("com.ixvimex.RouteInfo.route_id", -1);
        routeManager = RouteManager.getActiveInstance();
        route = routeManager.loadRoute(route_id);
        // loadTrack runs only after both route and activeRoute are set, because it reads both.
        activeRoute=routeManager.findSession(route_id);
        progressItems = new ArrayList();
        loadTrack();
    }
    
    // Listens to the running navigation session while the fragment is shown
    @Override public final void onResume() {
        super.onResume();
        if(routeManager.session != null && routeManager.session.mode == 1) {
            RoutePlanner session = routeManager.session;
            RouteListener listener = this.routeListener;
            // The listeners list is created on first use. onPause uses the same non-null mode 1
            // test, so each add has a matching remove.
            if (session.listeners == null) session.listeners = new ArrayList();
            session.listeners.add(listener);
        }
        // This runs on every resume, including the first, so the rows built in onCreate are
        // rebuilt once the views exist.
        refreshRoute();
    }
    
    /**
     * Removes the listener that onResume() added, so the session stops calling into this fragment's views
     * after onPause().
     */
    @Override public final void onPause() {
        super.onPause();
        if(routeManager.session != null && routeManager.session.mode == 1 && routeListener != null) {
            RoutePlanner session = routeManager.session;
            RouteListener listener = this.routeListener;
            // Checked because the list may never have been created.
            if (session.listeners != null) session.listeners.remove(listener);
        }
    }

    /**
     * Reloads the route and updates the name, description and colour, the leg rows and the total
     * time and fuel, as onCreate and onCreateView compute them.
     */
    public final void refreshRoute() {
        long route_id = getActivity().getIntent().getLongExtra("com.ixvimex.RouteInfo.route_id", -1);
        route = routeManager.loadRoute(route_id);
        nameText.setText(route.name);
        descriptionText.setText(route.description);
        iconView.setBackgroundColor(routeColor(route.status));
        // Cleared first because loadTrack appends, and the rows would otherwise double on each
        // refresh.
        progressItems.clear();
        loadTrack();
        adapter.notifyDataSetChanged();
        // Follows the same rule as onCreateView: 3000 m remaining at a lastSpeed of 5 gives 600 s,
        // and otherwise route.timeTotal is used.
        float tTime = (activeRoute.mode == 1 && routeManager.lastSpeed > 0) ? (float)routeManager.session.route.remainingDistance/(float)routeManager.lastSpeed : route.timeTotal;
        totalTimeText.setText(Utility.elapsedTimeString(tTime));
        totalFuelText.setText(Utility.fuelTotString(tTime / 3600 * route.averageFuel));
    }

}
