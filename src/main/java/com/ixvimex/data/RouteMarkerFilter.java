package com.ixvimex.data;

final class RouteMarkerFilter implements org.osmdroid.bonuspack.a.f {
   final RouteMarker marker;

   RouteMarkerFilter(RouteMarker marker) {
      this.marker = marker;
   }

   /**
    * Always false, whatever the marker.
    */
   @Override
   public final boolean a() {
      return false;
   }
}
