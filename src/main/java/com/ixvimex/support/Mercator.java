/*
 * Converts spherical Mercator coordinates to degrees; longitude scales linearly, latitude is
 * non-linear and bounded by ±90.
 */
package com.ixvimex.support;

public final class Mercator {
	
	public static double toLatitude(double mMercatorLat) {
		double lat = 2 * Math.atan(Math.exp(mMercatorLat/6378137)) - Math.PI/2;
		return Math.toDegrees(lat); 	
	}
	
	public static double toLongitude(double mMercatorLon) {
		double lon = mMercatorLon/6378137;
		return Math.toDegrees(lon); 		
	}
}
