/*
 * Shows a MapMenu popup when the edit panel's stop button is clicked, placed at the clicked view's
 * left and top. Its integer result goes to a PopupResultListener, which reaches the route manager
 * through this listener.
 */
package com.lanritix;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

final class EditPanelClickListener implements View.OnClickListener {
		final RouteManager routeManager;

		EditPanelClickListener(RouteManager routeManager) {
		    this.routeManager = routeManager;
        }
    
			@Override
            public void onClick(View v) {
                FragmentManager fm = routeManager.activity.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The popup's position comes from the clicked view's own left and top edges.
                MapMenu fragment = MapMenu.create(15,v.getLeft(),v.getTop());
                // add the template with roll back and save options
                fragment.resultListener = new PopupResultListener(this);
                fragment.show(ft,"popup");
            }
		}
