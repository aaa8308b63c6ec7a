/*
 * Owns the app's SQLite file and maps markers, tracks, routes, track points and links between
 * entities onto six tables. Each marker, track and route gets one userdata row for its shared
 * fields, and that row's _id keys a detail row in marker, track or route, with enttype telling the
 * kinds apart. Inserts write the userdata row first and reuse its id for the detail row.
 * deleteMarker and deleteRoute remove the detail row and the links before the userdata row.
 * belonging_to stores directed id pairs, which the cursor classes read back through
 * getBelongingToIds and getListOfItemsIds.
 */
package com.ixvimex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class TrackDatabase extends SQLiteOpenHelper {  
	
/**
 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers; onUpgrade
 * handles only moves to 3.
 */
private static final int DATABASE_VERSION = 3;
private static final String DATABASE_NAME = "userdata.sqlite";
/**
 * A process-wide instance, created lazily by getInstance.
 */
private static TrackDatabase instance;

private TrackDatabase (Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
}

/**
 * The first call builds the helper from the given context and caches it; later calls return that
 * same helper and ignore their argument.
 */
public static TrackDatabase getInstance (Context context) {
	if (instance == null) {
		instance = new TrackDatabase (context);
	}
	return instance;
}

/**
 * Builds the schema for a fresh install at version 3. The detail, point and link tables have no
 * primary key of their own, and each refers to userdata(_id). Dates are written as millisecond
 * longs from Timestamp.getTime, despite the timestamp column type.
 */
@Override
public final void onCreate(SQLiteDatabase db) {
	// One row per marker, track or route; its _id is the id used by the other tables and by every
	// cursor.
	db.execSQL("create table userdata "+
			   "(_id integer primary key autoincrement, "+			   
			   "enttype int, "+
			   "name varchar,"+
			   "description varchar, "+
			   "created timestamp, "+
			   "color varchar, "+
			   "isuser integer, "+
			   "show integer)");
        
	db.execSQL("create table track "+
			   "(totaldistance real, maxspeed real, avgspeed real, minspeed real,"+
                "altitudemax real, altitudemin real, altitudestart real, altitudestop real, averagekmpace real,"+
                "averagemipace real, distancetotaldown real, distancetotalup real, downtotal real, enddate timestamp,"+
                "lastkmpace real, lastmipace real, maxkmpace real, maxmipace real, timemoving real, timemovingdown real,"+
                "timemovingup real, uptotal real, "+
                "track_id integer references userdata(_id))");
	
	db.execSQL("create table marker "+
			   "(latitude real, longitude real, altitude real, isdestination int,"+
			   "image varchar, "+
			   "marker_id integer references userdata(_id))");
	
	db.execSQL("create table track_point "+
            "( timestamp integer, latitude real, longitude real, altitude real, startingpoint integer, "+
            "speedmod real, speed real, distmod real, provider varchar(100), track_id integer references userdata(_id))");
	
	// Each row says that listofitems_id belongs to belongingto_id. addBelonging keeps the pairs
	// unique; the schema does not.
	db.execSQL("create table belonging_to "+
            "( listofitems_id integer references userdata(_id), belongingto_id integer references userdata(_id))");
	
	db.execSQL("create table route "+
            "(activestop integer, avgfuel real, avgspeed real, distancetotal real,editingdate timestamp,"+
            " fromname varchar, isactive integer, timestampac timestamp, timetotal real,toname varchar, usingreversed integer,"+
            "route_id integer references userdata(_id))");
}

/**
 * Only two upgrade paths create tables: 1 to 3 adds belonging_to and route, and 2 to 3 adds route.
 * Any other old and new pair, for example 1 to 2, leaves the schema unchanged.
 */
@Override
public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	if (oldVersion == 1 && newVersion == 3) {
		db.execSQL("create table belonging_to "+
                	"( listofitems_id integer references userdata(_id), belongingto_id integer references userdata(_id))");
				
		db.execSQL("create table route "+
                "(activestop integer, avgfuel real, avgspeed real, distancetotal real,editingdate timestamp,"+
                " fromname varchar, isactive integer, timestampac timestamp, timetotal real,toname varchar, usingreversed integer,"+
                "route_id integer references userdata(_id))");
	}
	if (oldVersion == 2 && newVersion == 3) {
		db.execSQL("create table route "+
                "(activestop integer, avgfuel real, avgspeed real, distancetotal real,editingdate timestamp,"+
                " fromname varchar, isactive integer, timestampac timestamp, timetotal real,toname varchar, usingreversed integer,"+
                "route_id integer references userdata(_id))");
	}
}

public final void addBelonging(long itemId, long toId) {
	// Queries for an identical pair first, so calling this twice with the same ids stores one row;
	// the insert runs only when the count is zero.
	Cursor cursor = getReadableDatabase().query("belonging_to", null, "listofitems_id= ? AND belongingto_id= ?", 
			                                    new String[]{String.valueOf(itemId), String.valueOf(toId)}, null, null, null, null);
	BelongingCursor belConsCurs = new BelongingCursor(this, cursor);
	if (belConsCurs.getCount() == 0) {
		ContentValues cv = new ContentValues();
		cv.put("listofitems_id", itemId);
		cv.put("belongingto_id", toId);
		getWritableDatabase().insert("belonging_to", null, cv);
	}
}

public final int removeBelonging(long itemId, long toId) {
	// Returns how many rows matched the pair, normally 0 or 1 because addBelonging skips
	// duplicates.
	return getWritableDatabase().delete("belonging_to", "listofitems_id= ? AND belongingto_id= ?", 
			                            new String[]{String.valueOf(itemId),String.valueOf(toId)});
}

/**
 * Finds the rows whose listofitems_id is id and collects their belongingto_id values as Long,
 * which are the ids this entity is listed under. For a marker inserted with trackIds 5 and 9, this
 * returns 5 and 9.
 */
public final ArrayList getBelongingToIds(long id) {
	ArrayList array = new ArrayList();

	Cursor cursor = getReadableDatabase().query("belonging_to", null, "listofitems_id= ?", 
			                                    new String[]{String.valueOf(id)}, null, null, null, null);
	BelongingCursor cur = new BelongingCursor(this, cursor);
	// On an empty result moveToFirst leaves the cursor after the last row, so the loop is skipped
	// and an empty list is returned.
	cur.moveToFirst();
	while (!cur.isAfterLast()) {
		BelongingLink bel = cur.getCurrent();
		array.add(Long.valueOf(bel.belongingToId));
		cur.moveToNext();
	}
	cur.close();
	return array;
}

/**
 * The mirror of getBelongingToIds: it finds rows whose belongingto_id is id and collects their
 * listofitems_id. After insertMarker links marker 12 under track 5, calling this with 5 yields 12.
 */
public final ArrayList getListOfItemsIds(long id) {
	ArrayList array = new ArrayList();
	Cursor cursor = getReadableDatabase().query("belonging_to", null, "belongingto_id= ?", 
			                                    new String[]{String.valueOf(id)}, null, null, null, null);
	BelongingCursor cur = new BelongingCursor(this, cursor);
	cur.moveToFirst();
	while (!cur.isAfterLast()) {
		BelongingLink bel = cur.getCurrent();
		array.add(Long.valueOf(bel.listOfItemsId));
		cur.moveToNext();
	}
	cur.close();
	return array;
}

//insert

public final long insertTrack (Track2 track) {
	// Writes the shared fields to userdata with enttype 2. If that insert succeeded, it writes the
	// track detail row keyed by the new id. Returns the userdata id, or -1.
	ContentValues cv = new ContentValues();
	cv.put("name", track.name);
	cv.put("enttype", 2);
	cv.put("description", track.description);

	// Requires non-null startTime and endTime, because getTime is called on both.
	cv.put("created", track.startTime.getTime());
	cv.put("color", track.colorIndex);
	cv.put("isuser", track.lineWidth);
	cv.put("show", track.visibleFlag);
	
	long id = getWritableDatabase().insert("userdata", null, cv);
	// insert returns -1 on failure, and in that case no detail row is written and -1 is returned.
	if (id != -1) { 
		cv.clear();
		cv.put("track_id", id);
		cv.put("totaldistance", track.totalDistance);
		cv.put("maxspeed", track.maxSpeed);
		cv.put("avgspeed", track.getAverageSpeed());
		cv.put("minspeed", track.prevSpeed);

		cv.put("altitudemax", track.maxAltitude);
		cv.put("altitudemin", track.minAltitude);
		cv.put("altitudestart", track.firstAltitude);
		cv.put("altitudestop", track.lastAltitude);
		
		cv.put("averagekmpace", track.avgKmTime);
		cv.put("averagemipace", track.avgMileTime);
		cv.put("distancetotaldown", track.descentDistance);
		cv.put("distancetotalup", track.ascentDistance);
		cv.put("downtotal", track.totalDescent);
		cv.put("enddate", track.endTime.getTime());
		cv.put("lastkmpace", track.lastKmSplitTime);
		cv.put("lastmipace", track.lastMileSplitTime);
		cv.put("maxkmpace", track.minKmSplitTime);
		cv.put("maxmipace", track.minMileSplitTime);
		
		cv.put("timemoving", track.movingTime);
		cv.put("timemovingdown", track.descentTime);
		cv.put("timemovingup", track.ascentTime);
		cv.put("uptotal", track.totalAscent);
		
		getWritableDatabase().insert("track", null, cv);
	}
	
	return id;
}

/**
 * Stores one point under the track whose userdata id is given and returns the new row id, or -1.
 * The segment index, step distance and running distance go to startingpoint, speedmod and distmod.
 */
public final long insertTrackPoint (long id, TrackPoint pt) {
	ContentValues cv = new ContentValues();
	cv.put("latitude", pt.getLatitude());
	cv.put("longitude", pt.getLongitude());
	cv.put("altitude", pt.getAltitude());
	cv.put("timestamp", pt.getTime());
	cv.put("provider", pt.getProvider());
	cv.put("track_id", id);
	cv.put("startingpoint", pt.segmentIndex);
	cv.put("speedmod", pt.distance);
	cv.put("speed", pt.getSpeed());
	cv.put("distmod", pt.cumulativeDistance);
	
	return getWritableDatabase().insert("track_point", null, cv);
}

/**
 * Writes the userdata row with enttype 1 and the marker detail row, then links the new id under
 * each id in trackIds, so getBelongingToIds on this marker returns those track ids. A null
 * trackIds adds no links.
 */
public final long insertMarker (GCWaypoint marker) {
	ContentValues cv = new ContentValues();
    cv.put("name", marker.name);
    cv.put("enttype", 1);
    cv.put("description", marker.description);
    cv.put("created", marker.timestamp.getTime());
    cv.put("color", marker.color);
    cv.put("isuser", marker.user);
    cv.put("show", marker.visible);
    long id = getWritableDatabase().insert("userdata", null, cv);
    if(id!=-1){
        cv.clear();
        cv.put("marker_id",id);
        cv.put("latitude", marker.latitude);
        cv.put("longitude", marker.longitude);
        cv.put("altitude", marker.altitude);
        cv.put("isdestination", marker.flags);
        cv.put("image", marker.photoFileName);
        getWritableDatabase().insert("marker", null, cv);
    }
    if (marker.trackIds != null) {
    	// trackIds is cast to ArrayList<Long>, and each element is unboxed for addBelonging, so
    	// each element must be a non-null Long.
    	for (Long trackId: (ArrayList<Long>) marker.trackIds) {
    		addBelonging(id, trackId);
    	}
    }
    return id;
}

/**
 * Follows the same pattern as insertTrack with enttype 3: the userdata row first, then the route
 * row keyed by the new id. Returns that id, or -1.
 */
public final long insertRoute (Track route) {
	ContentValues cv = new ContentValues();
	cv.put("name", route.name);
	cv.put("enttype", 3);
	cv.put("description", route.description);
	cv.put("created", route.startDate.getTime());
	cv.put("color", route.status);
	cv.put("isuser", route.mode);
	cv.put("show", route.enabled);

	long id = getWritableDatabase().insert("userdata", null, cv);
	if (id != -1) { 
		cv.clear();
		cv.put("route_id", id);
		cv.put("activestop", route.activeStop);
		cv.put("avgfuel", route.averageFuel);
		cv.put("avgspeed", route.averageSpeed);
		
		cv.put("distancetotal", route.distanceTotal);
		// Null dates are left out, so those columns stay NULL in the new row.
		if (route.endDate != null) cv.put("editingdate", route.endDate.getTime());
		cv.put("fromname", route.fileName);
		cv.put("isactive", route.nodeCount);
		
		if (route.createdAt != null) cv.put("timestampac", route.createdAt.getTime());
		cv.put("timetotal", route.timeTotal);
		cv.put("toname", route.folderName);
		cv.put("usingreversed", route.pointCount);
		
		getWritableDatabase().insert("route", null, cv);
	}
	
	return id;
}

// updates

public final long updateTrack(Track2 track) {
    // Rewrites only the track detail row found by trackId; userdata fields such as name are not
    // touched. Returns the number of rows changed, which is 0 if no detail row exists.
    ContentValues cv = new ContentValues();
    long id = track.trackId;
    cv.put("totaldistance", track.totalDistance);
    cv.put("maxspeed", track.maxSpeed);
    cv.put("avgspeed", track.startSpeed);
    cv.put("minspeed", track.prevSpeed);

    cv.put("altitudemax", track.maxAltitude);
    cv.put("altitudemin", track.minAltitude);
    cv.put("altitudestart", track.firstAltitude);
    cv.put("altitudestop", track.lastAltitude);

    cv.put("averagekmpace", track.avgKmTime);
    cv.put("averagemipace", track.avgMileTime);
    cv.put("distancetotaldown", track.descentDistance);
    cv.put("distancetotalup", track.ascentDistance);
    cv.put("downtotal", track.totalDescent);
    cv.put("enddate", track.endTime.getTime());
    cv.put("lastkmpace", track.lastKmSplitTime);
    cv.put("lastmipace", track.lastMileSplitTime);
    cv.put("maxkmpace", track.minKmSplitTime);
    cv.put("maxmipace", track.minMileSplitTime);

    cv.put("timemoving", track.movingTime);
    cv.put("timemovingdown", track.descentTime);
    cv.put("timemovingup", track.ascentTime);
    cv.put("uptotal", track.totalAscent);

    return getWritableDatabase().update("track", cv, "track_id= ?", new String[]{String.valueOf(id)});
}

/**
 * Updates the userdata row, and updates the marker row only when the first update changed at least
 * one row. In that case it returns the marker table's count; otherwise it returns 0.
 */
public final long updateMarker(GCWaypoint marker) {
    ContentValues cv = new ContentValues();
    long id = marker.databaseId;

    cv.put("name", marker.name);
    cv.put("description", marker.description);
    cv.put("created", marker.timestamp.getTime());
    cv.put("enttype", 1);
    cv.put("color", marker.color);
    cv.put("isuser", marker.user);
    cv.put("show", marker.visible);

    long changes = getWritableDatabase().update("userdata", cv, "_id= ?", new String[]{String.valueOf(id)});
    if (changes > 0) {
        cv.clear();
        cv.put("latitude", marker.latitude);
        cv.put("longitude", marker.longitude);
        cv.put("altitude", marker.altitude);
        cv.put("isdestination", marker.flags);
        cv.put("image", marker.photoFileName);
        changes = getWritableDatabase().update("marker", cv, "marker_id= ?", new String[]{String.valueOf(id)});
    }

    return changes;
}

/**
 * Updates userdata, then the route row keyed by the same id, and returns the changed-row count
 * from that second update.
 */
public final long updateRoute(Track route) {
    ContentValues cv = new ContentValues();
    long id = route.id;

    cv.put("name", route.name);
    cv.put("description", route.description);
    cv.put("created", route.startDate.getTime());
    cv.put("enttype", 3);
    cv.put("color", route.status);
    cv.put("isuser", route.mode);
    cv.put("show", route.enabled);

    long changes = getWritableDatabase().update("userdata", cv, "_id= ?", new String[]{String.valueOf(id)});
    if (changes != -1) {
        cv.clear();
        cv.put("activestop", route.activeStop);
        cv.put("avgfuel", route.averageFuel);
        cv.put("avgspeed", route.averageSpeed);
        cv.put("distancetotal", route.distanceTotal);
        // A null endDate or createdAt leaves the stored value as it was, because the column is
        // omitted from the update.
        if (route.endDate != null) cv.put("editingdate", route.endDate.getTime());
        cv.put("fromname", route.fileName);
        cv.put("isactive", route.nodeCount);
        if (route.createdAt != null) cv.put("timestampac", route.createdAt.getTime());
        cv.put("timetotal", route.timeTotal);
        cv.put("toname", route.folderName);
        cv.put("usingreversed", route.pointCount);

        changes = getWritableDatabase().update("route", cv, "route_id= ?", new String[]{String.valueOf(id)});
    }

    return changes;
}

//deletions
public final int deleteMarker(long id) {
    // Deletes the marker detail row, then every link naming the id on either side, then the
    // userdata row. Returns the userdata rows removed, 0 or 1 since _id is the primary key.
    int n  = getWritableDatabase().delete("marker", "marker_id= ?",  new String[]{String.valueOf(id)});
    Log.i("Database helper", "Removed " + n + " rows from track details database");
    deleteBelongings (id);
    return getWritableDatabase().delete("userdata", "_id= ?", new String[]{String.valueOf(id)});
}

public final int deleteRoute(long id) {
    // Uses the same three-step removal as deleteMarker, for the route detail row.
    int n  = getWritableDatabase().delete("route", "route_id= ?",  new String[]{String.valueOf(id)});
    Log.i("Database helper", "Removed " + n + " rows from track details database");
    deleteBelongings (id);
    return getWritableDatabase().delete("userdata", "_id= ?", new String[]{String.valueOf(id)});
}

/**
 * Clears links in both directions, where id is the item and where it is the owner. Only the second
 * delete's count is returned; the first count is only logged.
 */
public final int deleteBelongings(long id) {
    int n = getWritableDatabase().delete("belonging_to","listofitems_id= ?",  new String[]{String.valueOf(id)});
    Log.i("Database helper", "Removed " + n + " rows from gelonging to database");
    return getWritableDatabase().delete("belonging_to", "belongingto_id= ?", new String[]{String.valueOf(id)});
}

// queries
public final MarkerCursor queryMarker(long id) {
    // Joins userdata to the marker row with the same id. The returned cursor starts before its
    // first row, so the caller must move it, for example with moveToFirst, before calling
    // getMarker, and must close it.
    Cursor cursor = getReadableDatabase().rawQuery("SELECT userdata.*,marker.* FROM userdata,marker WHERE (userdata._id=? AND marker.marker_id=userdata._id)",
            new String[]{String.valueOf(id)});
    return new MarkerCursor(this, cursor);
}

public final TrackCursor queryTrack(long id) {
    // Runs the same join for tracks; TrackCursor then reads both column sets by name.
    Cursor cursor = getReadableDatabase().rawQuery("SELECT userdata.*,track.* FROM userdata,track WHERE (userdata._id=? AND track.track_id=userdata._id)",
            new String[]{String.valueOf(id)});
    return new TrackCursor(this, cursor);
}

public final TrackPointCursor queryTrackPoints(long id) {
    // Returns the points for one track, sorted by ascending timestamp so they come back in time
    // order.
    Cursor cursor = getReadableDatabase().query("track_point", null, "track_id= ?", new String[]{String.valueOf(id)}, null, null,
            "timestamp asc", null);
    return new TrackPointCursor(cursor);
}

}
