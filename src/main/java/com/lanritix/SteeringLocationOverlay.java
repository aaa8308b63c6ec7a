/*
 * Splits location following between two maps: the overlay draws the position on its own map view,
 * and a separate controller pans the other map. setLocation hides the following flag from the base
 * class during the super call, then restores it.
 */
package com.lanritix;

import android.content.Context;
import android.location.Location;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Location overlay drawn on one map view that, while following the location, moves another map
 * through its controller (the HyperView shows the location, the main map is steered).
 */
final class SteeringLocationOverlay extends MyLocationNewOverlay {
    private final IMapController steeredController;

    SteeringLocationOverlay(Context context, IMyLocationProvider provider, MapView mapView, IMapController steeredController) {
        super(context, provider, mapView);
        this.steeredController = steeredController;
    }

    @Override
    protected void setLocation(Location location) {
        // The view the overlay is drawn on is not moved; the steered map is.
        final boolean following = mIsFollowing;
        // With the flag false during super.setLocation, the base class handles the update as if it
        // were not following.
        mIsFollowing = false;
        super.setLocation(location);
        mIsFollowing = following;
        if (following) {
            // animateTo pans smoothly instead of jumping.
            steeredController.animateTo(new GeoPoint(location));
        }
    }
}
