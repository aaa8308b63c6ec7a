/*
 * Reads one joined userdata and marker row into a GCWaypoint, then fills its two link lists with
 * two more belonging_to queries through the shared TrackDatabase. The cursor starts before its
 * first row, so callers must move it before calling getMarker, which otherwise returns null.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

public final class MarkerCursor extends CursorWrapper {

final TrackDatabase db;

public MarkerCursor(TrackDatabase _db, Cursor _Cursor) {
	super(_Cursor);
	db = _db;
}

public GCWaypoint getMarker () {
    GCWaypoint marker = null;
    if (!isBeforeFirst() && !isAfterLast()) {
        marker = new GCWaypoint ();
        long id = getLong(getColumnIndex("_id"));
        marker.databaseId = id;
        long date = getLong(getColumnIndex("created"));
        marker.timestamp = new Timestamp (date);
        marker.user = getInt(getColumnIndex("isuser"));
        marker.visible = getInt(getColumnIndex("show"));
        marker.color = getInt(getColumnIndex("color"));
        marker.name = getString (getColumnIndex("name"));
        marker.description = getString (getColumnIndex("description"));
        marker.latitude = getFloat (getColumnIndex("latitude"));
        marker.longitude = getFloat (getColumnIndex("longitude"));
        marker.altitude = getFloat (getColumnIndex("altitude"));
        marker.flags = getInt(getColumnIndex("isdestination"));
        marker.photoFileName = getString (getColumnIndex("image"));
        // These are the ids this marker is listed under, because insertMarker links it under each
        // of its track ids; the next line gets the ids listed under it.
        marker.trackIds = db.getBelongingToIds(id);
        marker.waypointIds = db.getListOfItemsIds(id);
    }
    return marker;
}

}
