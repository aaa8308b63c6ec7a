package com.ixvimex.support;

/**
 * Values of MapResult.kind for the results of a tap on the map: a charted object found by the
 * renderer, a tide station, and the tapped location itself.
 */
public interface ResultType {

	public static final int QUERY = 0;
	public static final int TIDE_STATION = 3;
	public static final int LOCATION = 4;
}
