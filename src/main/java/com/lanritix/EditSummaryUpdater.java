/*
 * Refreshes the edit panel's total distance on each route change, and the total time except in the
 * TerraMap app type. It reads these from the route manager's current session.
 */
package com.lanritix;

import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.Utility;

	final class EditSummaryUpdater implements RouteListener {
		final RouteManager routeManager;

		EditSummaryUpdater(RouteManager routeManager) {
		    this.routeManager = routeManager;
        }
    
			@Override
            public void onRouteChanged() {
				// Only the zeroLevel status, which is editing, writes to the panel; other statuses
				// leave it untouched.
				if (routeManager.status==AppConstants.zeroLevel) {

					((TextView) routeManager.editPanel.findViewById(ResourceIds.textTotalDistance)).setText(
						Utility.distanceString(routeManager.session.route.distanceTotal, true));
					// take out the time for TerraMap
					if (!AppConstants.appType.equals("TerraMap")) {
						((TextView) routeManager.editPanel.findViewById(ResourceIds.textTotalTime)).setText(
								Utility.elapsedTimeString(routeManager.session.route.timeTotal));
					}

				}
            }
		}
