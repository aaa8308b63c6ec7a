package com.lanritix;

import android.util.Log;

import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.data.Track;

import java.sql.Timestamp;
import java.util.Date;

final class PopupResultListener implements IntResultListener {
		final EditPanelClickListener owner;

		PopupResultListener(EditPanelClickListener owner) {
		    this.owner = owner;
        }
    
			@Override
            public void onIntResult(int result) {
                RouteManager routeManager = owner.routeManager;
                if (result==14) {
                    Log.i("RouteManager","Rolling back all route changes");
                    // first empty all markers and connectors from the map
                    RoutePlanner session = routeManager.session;
                    // Rollback first takes every marker and connector of the edited session off
                    // the map, then drops both lists.
                    for (RouteMarker marker : session.stopMarkers) {
                        marker.removeFromMap(session.mapView);
                    }
                    for (RouteSegment segment : session.connectorLines) {
                        session.mapView.getOverlays().remove(segment);
                    }
                    session.connectorLines = null;
                    session.stopMarkers = null;
                    session.mapView.invalidate();
                    // second reload the route entity from the database
                    // and place it in the map as markers
                    if (routeManager.session.route.id!=-1) {
                        Track track=routeManager.loadRoute(routeManager.session.route.id);
                        // no callbacks to enforce the enable status
                        // the update will go ok
                        track.setEnabled(true);
                        routeManager.database.updateRoute(track);
                        routeManager.session=new RoutePlanner(routeManager.context, routeManager.mapView,track);
                        routeManager.session.rebuild();
                        routeManager.session.redraw();
                    }
                    // exit edit mode and come back to the state before the route editing
                    routeManager.stopEditMode();
                    // edit mode is left once more after the rollback
                    routeManager.stopEditMode();
                }

                if (result==15) {
                    Log.i("RouteManager","Saving in database all route changes");
                    // save the changes to the database
                    // make sure other references been removed from the db
                    long routeId=routeManager.session.route.id;
                    // This must run before belongings are rewritten below, so stops removed during
                    // editing are unlinked from the stored route.
                    routeManager.ensureStopsLinked(routeId);
                    Date now=new Date();
                    routeManager.session.route.endDate=new Timestamp(now.getTime());
                    // A new route is stored with status 1 and counts toward the free route limit
                    // through routeCount.
                    if (routeManager.session.route.id==-1) {// new route
                        routeManager.session.route.status=1;
                        routeManager.session.mode=1; // navigation mode
                        routeId=routeManager.database.insertRoute(routeManager.session.route);
                        routeManager.session.route.id=routeId;
                        routeManager.routeCount++;
                    } else {
                        routeManager.session.mode=1; // navigation mode
                        routeManager.database.updateRoute(routeManager.session.route);
                    }
                    int index=0;
                   for (RouteMarker marker : routeManager.session.stopMarkers) {
                        // New markers keep colour 1, while existing ones take the route status.
                        // Positions are copied from the map marker before writing.
                        marker.waypoint.color=1;
                        marker.waypoint.latitude=marker.getPosition().getLatitude();
                        marker.waypoint.altitude=marker.getPosition().getAltitude();
                        marker.waypoint.longitude=marker.getPosition().getLongitude();
                        long sid=marker.waypoint.databaseId;
                        // Any existing link is removed before addBelonging, so saving twice never
                        // leaves duplicate links.
                        routeManager.database.removeBelonging(sid,routeId);// remove all visual links to this route
                        if (marker.waypoint.databaseId==-1) {
                            // a new marker goes to the database
                            sid=routeManager.database.insertMarker(marker.waypoint);
                            marker.waypoint.databaseId=sid;
                        } else {//update existing marker
                            marker.waypoint.color=routeManager.session.route.status;
                            routeManager.database.updateMarker(marker.waypoint);
                        }
                        routeManager.database.addBelonging(sid,routeId);
                        // Stops are renumbered 1-based in list order, matching saveState and
                        // centerOnFirstStop.
                        marker.assignRoute(routeManager.session,index+1);
                        index++;
                    }
                    // need to inform the route overlays as well
                    for (RouteSegment segment : routeManager.session.connectorLines) {
                        segment.setRoute(routeManager.session);
                    }
                    routeManager.session.redraw();
                    // exit edit mode and come back to the state before the route editing
                    routeManager.stopEditMode();
                }
            }
		}
