/*
 * Click listener that RouteMarker's three-argument constructor attaches; onMarkerClick ignores its
 * arguments and returns false.
 */
package com.ixvimex.data;

final class RouteMarkerFilter implements org.osmdroid.bonuspack.overlays.Marker.OnMarkerClickListener {
   final RouteMarker marker;

   RouteMarkerFilter(RouteMarker marker) {
      this.marker = marker;
   }

   @Override
   public final boolean onMarkerClick(org.osmdroid.bonuspack.overlays.Marker marker, org.osmdroid.views.MapView mapView) {
      return false;
   }
}
