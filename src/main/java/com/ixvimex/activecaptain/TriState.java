/*
 * Answer codes 1 to 3, with UNKNOWN the largest so that one comparison separates known answers
 * from unknown ones.
 */
package com.ixvimex.activecaptain;

/**
 * A yes/no answer as read from its first letter. getField shows an answer only when it
 * is YES or NO, tested as "below UNKNOWN".
 */
interface TriState {

	public static final int YES = 1;
	public static final int NO = 2;
	public static final int UNKNOWN = 3;
}
