/*
 * Redraws the navigation panel on each route change, but only while the manager's status is
 * oneLevel, which is navigating. It writes the distances to the end and to the next stop, the
 * bearing and, except in TerraMap, clock-time arrivals. It also sets the previous, target and next
 * stop buttons. The route manager's session and navPanel are read on every call, so a session
 * swapped in later is still picked up.
 */
package com.lanritix;

import android.widget.Button;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.Utility;

import java.util.Date;

final class NavigationPanelUpdater implements RouteListener {
		final RouteManager routeManager;

		NavigationPanelUpdater(RouteManager routeManager) {
		    this.routeManager = routeManager;
        }

			@Override
            public void onRouteChanged() {
                // draw the distance to target and bearing to target fields into the navigation panel
				if (routeManager.status==AppConstants.oneLevel) {
					((TextView) routeManager.navPanel.findViewById(ResourceIds.textTotalDistanceToEnd)).setText(
							Utility.distanceString(routeManager.session.route.remainingDistance, true));
					((TextView) routeManager.navPanel.findViewById(ResourceIds.textTotalDistanceToTarget)).setText(
							Utility.distanceString(routeManager.session.route.nextStopDistance, true));
					((TextView) routeManager.navPanel.findViewById(ResourceIds.textBearingToTarget)).setText(
							Utility.directionString(routeManager.session.route.nextStopBearing, true));
					// take out the time for TerraMap
					if (!AppConstants.appType.equals("TerraMap")) {
						// One shared instant, so both arrival times count from the same moment.
						Date now = new Date();
						// Float division, rounded to whole seconds. For example, nextStopDistance
						// 8000 and averageSpeed 5 give 8000/5/1.6 = 1000 s after now.
						Date eta = new Date(now.getTime() + Math.round(
								(float) (routeManager.session.route.nextStopDistance / Float.valueOf(routeManager.session.route.averageSpeed)
										/ 1.6)) * 1000);
						// The quotient is truncated to whole seconds. For example, remainingDistance
						// 20000 and averageSpeed 5 give 4000 s after now.
						Date ett = new Date(now.getTime() + (long)
								((routeManager.session.route.remainingDistance / Float.valueOf(routeManager.session.route.averageSpeed))) * 1000L);
						((TextView) routeManager.navPanel.findViewById(ResourceIds.textTotalTimeToTarget)).setText(Utility.clockTimeString(eta));
						((TextView) routeManager.navPanel.findViewById(ResourceIds.textTotalTimeToEnd)).setText(Utility.clockTimeString(ett));
					}

					// update the route stops buttons
					Button prev = (Button) routeManager.navPanel.findViewById(ResourceIds.prev_routestop);
					Button target = (Button) routeManager.navPanel.findViewById(ResourceIds.target_routestop);
					Button next = (Button) routeManager.navPanel.findViewById(ResourceIds.next_routestop);
					// activeStop is zero-based while the buttons show one-based numbers: with
					// activeStop 2, prev shows 2, target 3 and next 4.
					int cats = Integer.valueOf(routeManager.session.route.activeStop);
					// Round backgrounds are reset first because an earlier call may have switched
					// either button to the pause image.
					prev.setBackgroundResource(DrawableIds.round_button);
					next.setBackgroundResource(DrawableIds.round_button);
					target.setText(String.format("%d", cats + 1));
					prev.setText(String.format("%d", cats));
					next.setText(String.format("%d", cats + 2));
					// At the first stop there is no previous stop, so prev shows the pause image
					// with no text.
					if (cats == 0) {
						prev.setBackgroundResource(DrawableIds.pause);
						prev.setText("");
					}
					// At the last stop marker the next button gets the same treatment; with a
					// single stop, both buttons do.
					if (cats == routeManager.session.stopMarkers.size() - 1) {
						next.setBackgroundResource(DrawableIds.pause);
						next.setText("");
					}
				}
            }
		}
