/*
 * Turns each track_point row, as queryTrackPoints returns them in ascending timestamp order, back
 * into a TrackPoint built around a Location for the stored provider.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.location.Location;

public final class TrackPointCursor extends CursorWrapper {

public TrackPointCursor(Cursor _Cursor) {
	super(_Cursor);
}

public TrackPoint getTrackPoint () {
	TrackPoint point = null;
	// Returns null when the cursor is not on a row.
	if (!isBeforeFirst() && !isAfterLast()) {
		String provider = getString (getColumnIndex("provider"));
		Location loc = new Location(provider);
		point = new TrackPoint (loc);
		point.setLongitude(getDouble (getColumnIndex("longitude")));
		point.setLatitude(getDouble (getColumnIndex("latitude")));
		point.setAltitude(getDouble (getColumnIndex("altitude")));
		point.setTime(getLong (getColumnIndex("timestamp")));
		point.segmentIndex= getInt(getColumnIndex("startingpoint"));
		// speedmod and distmod hold distance and cumulativeDistance, the columns insertTrackPoint
		// writes them to.
		point.distance= getDouble (getColumnIndex("speedmod"));
		point.setSpeed(getFloat (getColumnIndex("speed")));
		point.cumulativeDistance= getDouble (getColumnIndex("distmod"));
	}
	return point;
}

}
