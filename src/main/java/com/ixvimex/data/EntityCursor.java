/*
 * Wraps a cursor over userdata rows and reads the current row's shared columns into a GCWaypoint,
 * which is returned as a RecordItem.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

public final class EntityCursor extends CursorWrapper {

public EntityCursor(Cursor _Cursor) {
	super(_Cursor);
}

public RecordItem getEntity () {
    GCWaypoint entity = null;
    // Off-row positions yield null.
    if (!isBeforeFirst() && !isAfterLast()) {
        entity = new GCWaypoint();
        entity.databaseId = getLong(getColumnIndex("_id"));
        // The enttype value lands in markerId; the TrackDatabase insert methods store 1 for
        // markers, 2 for tracks and 3 for routes.
        entity.markerId = getInt(getColumnIndex("enttype"));
        long date = getLong(getColumnIndex("created"));
        entity.timestamp= new Timestamp(date);
        entity.user = getInt(getColumnIndex("isuser"));
        entity.visible = getInt(getColumnIndex("show"));
        entity.color = getInt(getColumnIndex("color"));
        entity.name = getString (getColumnIndex("name"));
        entity.description = getString (getColumnIndex("description"));
    }
    return entity;
}

}
