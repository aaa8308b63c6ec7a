/*
 * Holds only constants and cannot be instantiated. getOrdinals returns the shared array itself.
 * For example, stored index 1 maps to GALLONS, which is 2.
 */
package com.ixvimex.support;

/**
 * Fuel units (the name notwithstanding). The constants are one-based: the preference "fuelUnit"
 * stores the unit minus one, and getOrdinals() maps that stored index back to the unit, so
 * getOrdinals()[unit - 1] == unit for every unit.
 */
public final class ScreenMode {

	public static final int LITRES = 1;
	public static final int GALLONS = 2;

	private static final int[] ORDINALS = { LITRES, GALLONS };

	private ScreenMode() {
	}

	public static int[] getOrdinals() {
		return ORDINALS;
	}
}
