package com.lanritix;

import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.Utility;

/**
 * Fills the edit panel: route.distanceTotal formatted as a distance and route.timeTotal as
 * elapsed time.
 * There is no status check, so it writes in any mode.
 */
final class RouteSummaryUpdater implements RouteListener {
		final RouteManager routeManager;

		RouteSummaryUpdater(RouteManager routeManager) {
		    this.routeManager = routeManager;
        }
    
			@Override
            public void onRouteChanged() {
                ((TextView)routeManager.editPanel.findViewById(ResourceIds.textTotalDistance)).setText(
                		Utility.distanceString(routeManager.session.route.distanceTotal, true));
				// take out the time for TerraMap
				if(!AppConstants.appType.equals("TerraMap")) {
					((TextView) routeManager.editPanel.findViewById(ResourceIds.textTotalTime)).setText(
							Utility.elapsedTimeString(routeManager.session.route.timeTotal));
				}
            }
		}
