package com.ixvimex.data;

import com.lanritix.RouteManager;
import com.lanritix.RoutePlanner;

/**
 * Same as RouteMarkerDragListener, except c() leaves the dragging flag and anchor unchanged.
 */
final class RouteMarkerSimpleDragListener implements org.osmdroid.bonuspack.a.g {
   final RouteMarker marker;

   RouteMarkerSimpleDragListener(RouteMarker marker) {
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
      org.osmdroid.e.e theMap = this.marker.mapView;
      RoutePlanner session = RouteManager.getInstance().session;
      session.onStopDragged((RouteMarker)marker);
   }
}
