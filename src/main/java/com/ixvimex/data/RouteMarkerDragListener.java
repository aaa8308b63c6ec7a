package com.ixvimex.data;

import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;

/**
 * Listener for session stops. onMarkerDragStart flags dragging and updates the neighbouring stops; onMarkerDrag hands the
 * stop to the session.
 */
final class RouteMarkerDragListener implements org.osmdroid.bonuspack.overlays.Marker.OnMarkerDragListener {
   final RouteMarker marker;

   RouteMarkerDragListener(RouteMarker marker) {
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
      this.marker.setPosition(this.marker.position);
      this.marker.setAnchor(0.46F, 0.73F);
      this.marker.mapView.invalidate();
   }

   @Override
   public final void onMarkerDrag(org.osmdroid.bonuspack.overlays.Marker marker) {
      // The anchor shifts once per dragging flag, since the flag is cleared here and set only in
      // onMarkerDragStart.
      if(this.marker.dragging) {
         this.marker.setAnchor(0.46F, 1.73F);
         this.marker.dragging = false;
      }

      org.osmdroid.views.MapView theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      session.onStopDragged((RouteMarker)marker);
   }
}
