package com.ixvimex.data;

import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;

/**
 * Listener for session stops. a() flags dragging and updates the neighbouring stops; c() hands the
 * stop to the session.
 */
final class RouteMarkerDragListener implements org.osmdroid.bonuspack.a.g {
   final RouteMarker marker;

   RouteMarkerDragListener(RouteMarker marker) {
      this.marker = marker;
   }

   @Override
   public final void a(org.osmdroid.bonuspack.a.e marker) {
      ((RouteMarker)marker).dragging = true;
      org.osmdroid.e.e theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      session.updateNeighbors((RouteMarker)marker);
   }

   @Override
   public final void b(org.osmdroid.bonuspack.a.e marker) {
      this.marker.a(this.marker.position);
      this.marker.a(0.46F, 0.73F);
      this.marker.mapView.invalidate();
   }

   @Override
   public final void c(org.osmdroid.bonuspack.a.e marker) {
      // The anchor shifts once per dragging flag, since the flag is cleared here and set only in
      // a().
      if(this.marker.dragging) {
         this.marker.a(0.46F, 1.73F);
         this.marker.dragging = false;
      }

      org.osmdroid.e.e theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      session.onStopDragged((RouteMarker)marker);
   }
}
