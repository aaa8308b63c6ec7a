/*
 * Centres the map on the route's first stop, then finishes the activity with RESULT_OK and a true
 * "com.ixvimex.RouteInfo.RouteIsCentered" extra, so the caller can tell centring took place.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ShowOnMapClickListener implements View.OnClickListener {
    final RouteInfoFragment owner;

    ShowOnMapClickListener(RouteInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.routeManager.centerOnFirstStop(owner.route.id);
        Intent i = new Intent();
        i.putExtra("com.ixvimex.RouteInfo.RouteIsCentered", true);
        owner.getActivity().setResult(Activity.RESULT_OK, i);
        ((Activity)v.getContext()).finish();
    }
}
