/*
 * Mutable holder for navigation progress: endpoints, steps with current index, recalculation flag,
 * distance, label.
 */
package com.ixvimex.support;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public final class NavigationState {
	public boolean active;
	GeoPoint origin;
	GeoPoint start;
	GeoPoint destination;
	ArrayList steps;
	int step;
	boolean recalculating;
	double distance;
	String label;
} // NavigationState
