/*
 * Plain int constants numbered 0 through 4 with no gaps. A kind outside 0..4 matches none of them.
 */
package com.ixvimex.support;

/**
 * Values of MapResult.kind for the results of a tap on the map: a charted object found by the
 * renderer, a user marker, track or route, an ActiveCaptain point, a tide station, and the tapped
 * location itself. The map object list picks each row's layout by these.
 */
public interface ResultType {

	public static final int QUERY = 0;
	public static final int USER_DATA = 1;
	public static final int ACTIVE_CAPTAIN = 2;
	public static final int TIDE_STATION = 3;
	public static final int LOCATION = 4;
}
