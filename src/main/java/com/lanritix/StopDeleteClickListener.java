/*
 * Removes the stop shown in the info window from the route session being edited, keeping
 * stopMarkers and connectorLines in step. Connector i joins stop i and stop i+1, so n stops have
 * n-1 connectors. The neighbouring stops and connectors are cached on the RoutePlanner, then the
 * first-stop, last-stop or middle-stop case runs. Totals are then recomputed, the map redrawn and
 * the window closed. Deleting the only stop also deletes a saved route and ends edit mode.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;

final class StopDeleteClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    StopDeleteClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    @Override
    public final void onClick(View view) {
        RoutePlanner planner = RouteManager.getInstance().session;
        RouteMarker marker = quickInfoWindow.stopItem;
        // Example: deleting stop 2 of stops 0..4 gives prevIndex 1 and nextIndex 2, so
        // prevConnector joins stops 1 and 2 and nextConnector joins stops 2 and 3.
        planner.selectedIndex = planner.stopMarkers.indexOf(marker);
        planner.prevIndex = planner.selectedIndex - 1;
        planner.nextIndex = planner.selectedIndex;
        // The first stop has no previous connector, so prevConnector and prevStop are left as they
        // were.
        if (planner.prevIndex >= 0) {
            planner.prevConnector = (RouteSegment) planner.connectorLines.get(planner.prevIndex);
            planner.prevStop = (RouteMarker) planner.stopMarkers.get(planner.selectedIndex - 1);
        }
        // The last stop has no next connector, so nextConnector and nextStop are left as they
        // were.
        if (planner.nextIndex < planner.connectorLines.size()) {
            planner.nextConnector = (RouteSegment) planner.connectorLines.get(planner.nextIndex);
            planner.nextStop = (RouteMarker) planner.stopMarkers.get(planner.selectedIndex + 1);
        }
        if (planner.selectedIndex == 0) {
            // First stop: drop the following connector and make the next stop the new start
            planner.stopMarkers.remove(planner.selectedIndex);
            marker.removeFromMap(planner.mapView);
            // With stops left, nextIndex is 0, so the first connector goes. The old second stop
            // becomes the start, with zero distance and direction and index 1.
            if (planner.stopMarkers.size() > 0) {
                planner.connectorLines.remove(planner.nextIndex);
                planner.mapView.getOverlays().remove(planner.nextConnector);
                planner.nextStop.distance = 0.0F;
                planner.nextStop.direction = 0.0D;
                planner.nextStop.setIndex(1);
            } else {
                RouteManager routeManager = planner.locator;
                // The route is deleted from the database only when the session has no stops and
                // its id is not -1; ensureStopsLinked is called on that id first.
                if (routeManager.session.stopMarkers.size() == 0 && routeManager.session.route.id != -1L) {
                    routeManager.ensureStopsLinked(routeManager.session.route.id);
                    routeManager.database.deleteRoute(routeManager.session.route.id);
                }
                routeManager.stopEditMode();
            }
        } else if (planner.selectedIndex == planner.stopMarkers.size() - 1) {
            // Last stop: drop the preceding connector
            planner.stopMarkers.remove(planner.selectedIndex);
            marker.removeFromMap(planner.mapView);
            // For the last stop, prevIndex is the last connector's index, so the list keeps one
            // connector fewer than stops.
            planner.connectorLines.remove(planner.prevIndex);
            planner.mapView.getOverlays().remove(planner.prevConnector);
        } else {
            // Middle stop: join the previous and next stops with the previous connector
            planner.stopMarkers.remove(planner.selectedIndex);
            marker.removeFromMap(planner.mapView);
            // The connector after the removed stop is dropped, and the one before it is reused to
            // bridge the gap.
            planner.connectorLines.remove(planner.nextIndex);
            planner.mapView.getOverlays().remove(planner.nextConnector);
            // The connector's own point list is reused: it is cleared, then refilled with the two
            // neighbouring stop positions and set again so the line takes the new endpoints.
            planner.tempPoints = planner.prevConnector.getPoints();
            planner.tempPoints.clear();
            planner.prevConnector.setPoints(planner.tempPoints);
            planner.tempPoints.add(planner.prevStop.updatePosition());
            planner.tempPoints.add(planner.nextStop.updatePosition());
            planner.prevConnector.setPoints(planner.tempPoints);
            // Distance and bearing of the next stop are recomputed from the previous stop, the
            // values its bubble shows.
            planner.nextStop.distance = planner.prevStop.updatePosition().distanceTo(planner.nextStop.updatePosition());
            planner.nextStop.direction = planner.prevStop.updatePosition().bearingTo(planner.nextStop.updatePosition());
            // setIndex takes a 1-based position. Example: deleting stop 2 moves the old stop 3 to
            // position 2, and it gets index 3.
            planner.nextStop.setIndex(planner.selectedIndex + 1);
        }
        // Runs in every case, including the one where the last stop was deleted and edit mode
        // ended.
        planner.updateTotals();
        planner.redraw();
        quickInfoWindow.close();
    }
}
