package com.ixvimex.support;

/**
 * Plain mutable holder for a position split into degrees, minutes, seconds and hundredths of a
 * second, with no checks. Latitude: startX, startY, endX, endY and startMarker ('N' or 'S').
 * Longitude: stepX, stepY, widthValue, heightValue and endMarker ('E' or 'W').
 */
public final class GridParams {
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int widthValue;
	public int heightValue;
	public char startMarker;
	public char endMarker;
	public int stepX;
	public int stepY;
}
