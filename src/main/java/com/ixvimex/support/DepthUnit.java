/*
 * Holds only constants and cannot be instantiated. getOrdinals returns the shared array itself
 * rather than a copy, so a caller writing into it changes the mapping for every user.
 */
package com.ixvimex.support;

/**
 * Depth (and altitude) units. The constants are one-based: the preference "depthUnit" stores the
 * unit minus one, and getOrdinals() maps that stored index back to the unit, so
 * getOrdinals()[unit - 1] == unit for every unit.
 */
public final class DepthUnit {

	public static final int METERS = 1;
	public static final int FEET = 2;

	private static final int[] ORDINALS = { METERS, FEET };

	private DepthUnit() {
	}

	public static int[] getOrdinals() {
		return ORDINALS;
	}
}
