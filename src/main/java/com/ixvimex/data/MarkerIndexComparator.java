/*
 * Orders RouteMarker objects by ascending index; any other argument type throws
 * ClassCastException.
 */
package com.ixvimex.data;

import java.util.Comparator;

final class MarkerIndexComparator implements Comparator {
   @Override
   public final int compare(Object marker1, Object marker2) {
      RouteMarker m1 = (RouteMarker)marker1;
      RouteMarker m2 = (RouteMarker)marker2;
      return m1.index - m2.index;
   }
}
