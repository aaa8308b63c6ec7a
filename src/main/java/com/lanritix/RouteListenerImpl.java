/*
 * Refreshes the route info fragment when the running session reports a change. The header's
 * distance, time and fuel are rewritten from session.route.remainingDistance in every case. In
 * mode 1 the leg rows are also rebuilt with the same rules loadTrack uses, and then the adapter is
 * notified.
 */
package com.lanritix;

import android.util.Log;

import com.ixvimex.data.RouteMarker;
import com.ixvimex.support.Utility;

final class RouteListenerImpl implements RouteListener {
    final RouteInfoFragment owner;

    RouteListenerImpl(RouteInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRouteChanged() {
        // Reads routeManager.session without a null check; onResume registers this listener only
        // while a mode 1 session exists.
        double dist = owner.routeManager.session.route.remainingDistance;
        Log.i("DEBUG ROUTE INFO",Utility.distanceString(dist, true));
        owner.totalDistanceText.setText(Utility.distanceString(dist, true));
        // The header time uses the same positive-speed check and fallback speed as the per-leg
        // rows below.
        float tTime;
        if( owner.routeManager.lastSpeed > 0)
        	tTime = (float)owner.routeManager.session.route.remainingDistance/(float)owner.routeManager.lastSpeed;
        else
        	tTime = (float)owner.routeManager.session.route.remainingDistance/Float.valueOf(owner.route.averageSpeed);
        owner.totalTimeText.setText(Utility.elapsedTimeString(tTime));
        owner.totalFuelText.setText(Utility.fuelTotString(((float)(((float)tTime) / 3600)) * (Float.valueOf(owner.route.averageFuel))));
        
        if(owner.activeRoute.mode == 1)
        {
        	// Emptied before refilling so the shared list holds only the rows from this update.
        	owner.progressItems.clear();
        	
        	double distanceTot = 0;
            long timeTot = 0;
            float fuelTot = 0;
        	
            for (int i = 0; i < owner.track.stopMarkers.size(); i++) {
                // As activeStop advances, one more leading leg drops out, so the list shrinks by
                // one row per stop reached.
                if (i >= Integer.valueOf(owner.routeManager.session.route.activeStop)) {
                	double distance;
                	RouteMarker rmarker = (RouteMarker)owner.track.stopMarkers.get(i);
                	// The active stop's row is measured from the current position when there is
                	// one, and the adapter labels that row "GPS".
                	if(i==Integer.valueOf(owner.routeManager.session.route.activeStop) && (owner.routeManager.getCurrentPoint()!=null))
                		distance = owner.routeManager.getCurrentPoint().distanceTo(rmarker.getPosition());
                	else
                		distance = rmarker.distance;
                	
                    long time;
                    if( owner.routeManager.lastSpeed > 0)
                    	time = (long)((double)distance / (double)(owner.routeManager.lastSpeed));
                    else
                    	time = (long)((double)distance / (Float.valueOf(owner.route.averageSpeed)));
                
                    float fuel = ((float)time / 3600) * Float.valueOf(owner.route.averageFuel);
                    distanceTot += distance;
                    timeTot += time;
                    fuelTot += fuel;
                    RouteProgressItem rpi = new RouteProgressItem(owner, i,
                            distance, time, fuel, distanceTot, timeTot,
                            fuelTot);
                    owner.progressItems.add(rpi);
                }
            }
        	
        }
        
        // This runs in every mode, so the list redraws even when its rows were not rebuilt.
        owner.adapter.notifyDataSetChanged();
    }
}
