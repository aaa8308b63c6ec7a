/*
 * Holds only constants and cannot be instantiated. getOrdinals returns the shared array itself,
 * not a copy. For example, stored index 2 gives getOrdinals()[2] == MILES, which is 3.
 */
package com.ixvimex.support;

/**
 * Distance units. The constants are one-based: the preference "distUnit" stores the unit minus
 * one, and getOrdinals() maps that stored index back to the unit, so
 * getOrdinals()[unit - 1] == unit for every unit.
 */
public final class DistanceUnit {

	public static final int KILOMETERS = 1;
	public static final int NAUTICAL_MILES = 2;
	public static final int MILES = 3;

	private static final int[] ORDINALS = { KILOMETERS, NAUTICAL_MILES, MILES };

	private DistanceUnit() {
	}

	public static int[] getOrdinals() {
		return ORDINALS;
	}
}
