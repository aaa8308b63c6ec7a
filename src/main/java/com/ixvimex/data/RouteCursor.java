/*
 * Reads a row carrying userdata and route columns into a Track, then loads its links from
 * belonging_to through the database. Several shared userdata columns carry route-specific meaning,
 * matching how insertRoute and updateRoute write them.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

public final class RouteCursor extends CursorWrapper {

final TrackDatabase db;

public RouteCursor(TrackDatabase _db, Cursor _Cursor) {
	super(_Cursor);
	db = _db;
}

public Track getRoute () {
    Track route = null;
    if (!isBeforeFirst() && !isAfterLast()) {
        route = new Track();
        long id = getLong(getColumnIndex("_id"));
        route.id = id;
        long date = getLong(getColumnIndex("created"));
        route.startDate = new Timestamp (date);
        // For routes, isuser, show and color hold mode, enabled and status, the same mapping
        // insertRoute uses.
        route.mode = getInt(getColumnIndex("isuser")); 
        route.enabled = getInt(getColumnIndex("show")); 
        route.status = getInt(getColumnIndex("color")); 
        route.name = getString (getColumnIndex("name"));
        route.description = getString (getColumnIndex("description"));
        route.activeStop = getInt(getColumnIndex("activestop"));
        route.averageFuel= getFloat (getColumnIndex("avgfuel"));
        route.averageSpeed= getFloat (getColumnIndex("avgspeed"));
        // The distance and time totals are boxed into Long before their setters; insertRoute and
        // updateRoute write the distanceTotal and timeTotal fields to these columns.
        route.setDistanceTotal(Long.valueOf(getLong (getColumnIndex("distancetotal"))));
        long enddate = getLong(getColumnIndex("editingdate"));
        route.endDate = new Timestamp (enddate); 
        route.fileName = getString(getColumnIndex("fromname"));
        route.nodeCount = getInt(getColumnIndex("isactive"));
        long createdat = getLong(getColumnIndex("timestampac"));
        route.createdAt = new Timestamp (createdat);
        route.setTimeTotal(Long.valueOf(getLong (getColumnIndex("timetotal"))));
        route.folderName = getString(getColumnIndex("toname"));
        route.pointCount = getInt(getColumnIndex("usingreversed"));
        // markers holds the ids this route is listed under (rows with it as listofitems_id);
        // trackPoints holds the ids listed under it.
        route.markers = db.getBelongingToIds(id);
        route.trackPoints= db.getListOfItemsIds(id);
    }
    return route;
}

}
