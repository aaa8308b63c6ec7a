/*
 * Deletes the shown route when its button is tapped. If the running session belongs to this route
 * and its mode equals AppConstants.oneLevel, that session is stopped first. The route's segment
 * and marker overlays are then collected from the map, and each marker's stop is unlinked from the
 * route. Finally the route is deleted from the database, routeCount drops by one, the collected
 * overlays are removed and the activity closes.
 */
package com.lanritix;

import android.app.Activity;
import android.view.View;

import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.appconfig.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteRouteClickListener implements View.OnClickListener {
    final RouteInfoFragment owner;

    DeleteRouteClickListener(RouteInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        RouteManager rm = owner.routeManager;
        long route_id = owner.route.id;
		if (rm.session != null
				&& rm.session.route.id == route_id
				&& rm.session.mode == AppConstants.oneLevel
						.intValue()) {
			rm.stopNavigationSession(rm.session);
		}
        // Matches are gathered first and removed in a second pass, because the overlay list is
        // being iterated while they are found.
        ArrayList victims = new ArrayList();
        Iterator iter = rm.mapView.getOverlays().iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            // The getClass() == test matches only these exact types, so subclasses of RouteSegment
            // or RouteMarker are not collected.
            if (o.getClass() == RouteSegment.class) {
                RouteSegment routeSegment = (RouteSegment)o;
                if (routeSegment.route.route.id == route_id)
                    victims.add(o);
            } else if (o.getClass() == RouteMarker.class) {
                RouteMarker marker = (RouteMarker)o;
                if (marker.route.route.id == route_id) {
                    rm.unlinkStopFromRoute(marker.waypoint.databaseId, route_id);
                    victims.add(o);
                }
            }
        }
        rm.database.deleteRoute(route_id);
        rm.routeCount--;
        iter = victims.iterator();
        while (iter.hasNext()) {
            rm.mapView.getOverlays().remove(iter.next());
        }
        ((Activity)v.getContext()).finish();
    }
}
