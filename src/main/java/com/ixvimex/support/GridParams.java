package com.ixvimex.support;

/**
 * Plain mutable holder for grid bounds, size, steps and markers, with no checks.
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
