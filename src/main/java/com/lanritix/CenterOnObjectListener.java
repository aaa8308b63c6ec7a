/*
 * Adds the balloon object's position as a stop on the active route when clicked, after removing
 * every child view from the balloon's map view.
 */
package com.lanritix;

import android.view.View;

import org.osmdroid.util.GeoPoint;

final class CenterOnObjectListener implements View.OnClickListener {

    final MapObjectInfoBalloon balloon;

    CenterOnObjectListener(MapObjectInfoBalloon balloon) {
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View v) {
        GeoPoint point = new GeoPoint(balloon.latitude, balloon.longitude);
        balloon.mapView.removeAllViews();
        RouteManager.getActiveInstance().addStop(point);
    }

}
