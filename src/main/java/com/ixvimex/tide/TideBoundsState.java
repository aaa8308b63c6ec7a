/*
 * Holds the map bounds used for station queries, plus flags for loading and marker visibility. All
 * bounds start at 1, so the strict comparisons in contains reject every point until real bounds
 * are set.
 */
package com.ixvimex.tide;

public final class TideBoundsState {
    final TideManager owner;
    public double minLon;
    public double maxLon;
    public double minLat;
    public double maxLat;
    public boolean loaded;
    public boolean markersVisible;

    TideBoundsState(TideManager tm) {
        owner = tm;
        minLon=1;
        maxLon=1;
        minLat=1;
        maxLat=1;
        loaded=false;
        markersVisible=false;
    }

    public static boolean contains(TideBoundsState region,double intitialLatitude,double initialLongitude){
        return (initialLongitude>region.minLon && initialLongitude < region.maxLon && intitialLatitude>region.minLat && intitialLatitude < region.maxLat);
    }
}
