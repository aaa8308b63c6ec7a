package com.lanritix;

/**
 * Listener for changes to the route
 *
 */
public interface RouteListener {
	/**
	 * Called by RoutePlanner after totals or distances are recomputed.
	 */
	void onRouteChanged();
}
