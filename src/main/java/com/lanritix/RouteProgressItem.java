/*
 * Plain value holder for one row of the route progress list. Its fields are package-visible and
 * set only by the constructor, and the leg values and totals use the same units.
 */
package com.lanritix;

// One row of the route progress list: the leg that ends at stopMarkers[index], and the totals from the
// first row up to that stop
final class RouteProgressItem {
	/**
	 * The fragment the row belongs to. It is the row's only link to the route.
	 */
	final RouteInfoFragment owner;

	int    index;
	double distance;
	long   time;
	float  fuel;
	double totalDistance;
	long   totalTime;
	float  totalFuel;

	/**
	 * Distance in metres, time in seconds, fuel in the route's fuel unit.
	 */
	public RouteProgressItem(RouteInfoFragment owner, int index, double distance, long time, float fuel,
			double totalDistance, long totalTime, float totalFuel) {
		this.owner         = owner;
		this.index         = index;
		this.distance      = distance;
		this.time          = time;
		this.fuel          = fuel;
		this.totalDistance = totalDistance;
		this.totalTime     = totalTime;
		this.totalFuel     = totalFuel;
	}
}
