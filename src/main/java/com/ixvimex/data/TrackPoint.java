/*
 * Location copy that also carries a distance, a cumulative distance and a segment index;
 * getTimestamp wraps the fix time in a Timestamp.
 */
package com.ixvimex.data;

import android.location.Location;

import java.sql.Timestamp;

public class TrackPoint extends Location
{
	public TrackPoint(Location location)
	{
		super(location);
	}

	public double distance;
	public double cumulativeDistance;
	int segmentIndex;

	public Timestamp getTimestamp()
	{
		return new Timestamp(getTime());
	}
}
