/*
 * Renders each RouteProgressItem as one row of the route info list. A row layout is inflated only
 * when no recycled view is offered. The row shows the two stop numbers, the distance, time and
 * fuel for that leg, and the same values counted from the start, with the cumulative time shown as
 * an arrival clock time. In mode 1 the row for the session's active stop starts with "GPS".
 */
package com.lanritix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.Utility;

import java.util.ArrayList;
import java.util.Date;

/**
 * Resource id 0 goes unused because getView inflates its own layout.
 */
final class RouteProgressAdapter extends ArrayAdapter {
    final RouteInfoFragment owner;

    public RouteProgressAdapter(RouteInfoFragment owner, Context context, ArrayList items) {
        super(context, 0, items);
        this.owner = owner;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {

        RouteProgressItem item = (RouteProgressItem)getItem(position);
        
        // A recycled row is reused as it is, and every text cell is overwritten below.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(LayoutIds.routeprogress_list_element, parent, false);
        }
        
        // For this app type the four time and fuel cells are hidden with INVISIBLE, which keeps
        // their space; their text is still filled below.
        if (AppConstants.appType.equals("TerraMap")){
            TextView timeFromPrevious = (TextView)convertView.findViewById(ResourceIds.textViewTimeFromPrevious);
            timeFromPrevious.setVisibility(View.INVISIBLE);
            TextView FuelFromPrevious = (TextView)convertView.findViewById(ResourceIds.textViewFuelFromPrevious);
            FuelFromPrevious.setVisibility(View.INVISIBLE);
            TextView timeFromStart = (TextView)convertView.findViewById(ResourceIds.textViewTimeFromStart);
            timeFromStart.setVisibility(View.INVISIBLE);
            TextView fuelFromStart = (TextView)convertView.findViewById(ResourceIds.textViewFuelFromStart);
            fuelFromStart.setVisibility(View.INVISIBLE);
        }
        
        TextView startStopNumber = (TextView)convertView.findViewById(ResourceIds.textViewStartStopNumber);
        TextView endStopNumber = (TextView)convertView.findViewById(ResourceIds.textViewEndStopNumber);
        TextView distanceFromPrevious = (TextView)convertView.findViewById(ResourceIds.textViewDistanceFromPrevious);
        TextView timeFromPrevious = (TextView)convertView.findViewById(ResourceIds.textViewTimeFromPrevious);
        TextView FuelFromPrevious = (TextView)convertView.findViewById(ResourceIds.textViewFuelFromPrevious);
        TextView distanceFromStart = (TextView)convertView.findViewById(ResourceIds.textViewDistanceFromStart);
        TextView timeFromStart = (TextView)convertView.findViewById(ResourceIds.textViewTimeFromStart);
        TextView fuelFromStart = (TextView)convertView.findViewById(ResourceIds.textViewFuelFromStart);
        
        // With activeStop 3, row 3 reads "GPS" to "4", and the other rows read index to index+1.
        if(owner.activeRoute.mode == 1 && item.index == Integer.valueOf(((RoutePlanner)owner.routeManager.session).route.activeStop))
        	startStopNumber.setText("GPS");
        else
        	startStopNumber.setText(String.format("%d", item.index));
        endStopNumber.setText(String.format("%d", item.index + 1));
        distanceFromPrevious.setText(Utility.distanceString(item.distance, true));
        timeFromPrevious.setText(Utility.elapsedTimeString(item.time));
        FuelFromPrevious.setText(Utility.fuelTotString(item.fuel));
        distanceFromStart.setText(Utility.distanceString(item.totalDistance, true));
        
        timeFromStart.setText(Utility.elapsedTimeString(item.totalTime));
        Date now=new Date();
        // The cell ends up showing a clock time: now plus totalTime seconds, so 10:00 with 900 s
        // reads 10:15.
        timeFromStart.setText(Utility.clockTimeString(new Date(now.getTime()+item.totalTime*1000)));
        fuelFromStart.setText(Utility.fuelTotString(item.totalFuel));
        return convertView;
    }
}
