/*
 * Presentation kinds as consecutive values 1 to 7. EnumIndexMap.stateOrdinals has exactly one slot
 * per value, so adding a kind here also needs that table grown and filled.
 */
package com.ixvimex.activecaptain;

/**
 * How PointOfInterest.getField presents an attribute's value. The values are 1-based
 * because getField looks them up in EnumIndexMap.stateOrdinals at status - 1; NONE (an
 * attribute sorted into no kind) maps to no case there and gives null.
 */
interface AcStatus {

	public static final int NONE = 1;
	public static final int NUMBER = 2;
	public static final int DATE = 3;
	public static final int FLAG = 4;
	public static final int TEXT = 5;
	public static final int MEASUREMENT = 6;
	public static final int YES_NO = 7;
}
