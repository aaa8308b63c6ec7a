/*
 * On tap, starts a navigation session for activeRoute when its mode is 2 and stops it otherwise,
 * then finishes the hosting activity. Mode 2 is also when the start icon is shown.
 */
package com.lanritix;

import android.app.Activity;
import android.view.View;

final class PlayRouteClickListener implements View.OnClickListener {
    final RouteInfoFragment owner;

    PlayRouteClickListener(RouteInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if(owner.activeRoute.mode == 2){
            owner.routeManager.startNavigationSession(owner.activeRoute);         
        }
        else
        	owner.routeManager.stopNavigationSession(owner.activeRoute);
        ((Activity)v.getContext()).finish();
    }
}
