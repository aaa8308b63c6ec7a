/*
 * Drag listener that RouteMarker's two-argument constructor attaches. Drag start flags the marker
 * and lets RouteManager's session update the neighbouring stops. Each drag step passes the stop to
 * the session.
 */
package com.ixvimex.data;

import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;

/**
 * Same as RouteMarkerDragListener, except onMarkerDrag leaves the dragging flag and anchor unchanged.
 */
final class RouteMarkerSimpleDragListener implements org.osmdroid.bonuspack.overlays.Marker.OnMarkerDragListener {
   final RouteMarker marker;

   RouteMarkerSimpleDragListener(RouteMarker marker) {
      this.marker = marker;
   }

   @Override
   public final void onMarkerDragStart(org.osmdroid.bonuspack.overlays.Marker marker) {
      ((RouteMarker)marker).dragging = true;
      org.osmdroid.views.MapView theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      session.updateNeighbors((RouteMarker)marker);
   }

   @Override
   public final void onMarkerDragEnd(org.osmdroid.bonuspack.overlays.Marker marker) {
      // Puts the marker back at the position field that updatePosition last cached. It then resets
      // the anchor to (0.46, 0.73) and invalidates the map so it redraws.
      this.marker.setPosition(this.marker.position);
      this.marker.setAnchor(0.46F, 0.73F);
      this.marker.mapView.invalidate();
   }

   @Override
   public final void onMarkerDrag(org.osmdroid.bonuspack.overlays.Marker marker) {
      org.osmdroid.views.MapView theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      // Only the session reacts here, so the anchor keeps whatever value it had when the drag
      // began.
      session.onStopDragged((RouteMarker)marker);
   }
}
