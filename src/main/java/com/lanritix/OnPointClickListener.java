/*
 * On click, removes the bubble's map view children, then adds the bubble's latitude and longitude
 * as a stop on the active route manager.
 */
package com.lanritix;

import android.view.View;

import org.osmdroid.util.GeoPoint;

final class OnPointClickListener implements View.OnClickListener {

    final MapObjectInfoBubble owner;

    OnPointClickListener(MapObjectInfoBubble owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        GeoPoint stopPos = new GeoPoint(owner.latitude, owner.longitude);

        owner.mapView.removeAllViews();
        RouteManager rtm = RouteManager.getActiveInstance();
        rtm.addStop(stopPos);
    }
}
