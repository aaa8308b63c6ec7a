/*
 * Latitude/longitude limits owned by a MarkerManager; contains uses strict bounds, latitude on X
 * and longitude on Y, so the initial 1.0 box holds nothing.
 */
package com.ixvimex.activecaptain;

public final class BoundingBox {
	public double minX, maxX, minY, maxY;
	public boolean dirty;
	final MarkerManager owner;

	BoundingBox(MarkerManager owner) {
		this.owner = owner;
		minX = minY = maxX = maxY = 1.0;
		dirty = false;
	}
	
	public static boolean contains(BoundingBox bb, double lat, double lon) {
		return lat > bb.minX && lat < bb.maxX && lon > bb.minY && lon < bb.maxY;
	}
}
