/*
 * Reads one joined userdata and track row, as queryTrack produces, into a Track2, then attaches
 * two id lists from belonging_to. Timestamps are rebuilt from the epoch milliseconds that
 * insertTrack and updateTrack store. The cursor must be moved onto a row first, or getTrack
 * returns null.
 */
package com.ixvimex.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.sql.Timestamp;

public final class TrackCursor extends CursorWrapper {
    final TrackDatabase db;

    public TrackCursor(TrackDatabase _db, Cursor _Cursor) {
        super(_Cursor);
        db = _db;
    }

    public Track2 getTrack () {
        Track2 track = null;
        if (!isBeforeFirst() && !isAfterLast()) {
            track = new Track2();
            long id = getLong(getColumnIndex("_id"));
            track.setTrackId(id);
            long date = getLong(getColumnIndex("created"));
            track.setStartTime(new Timestamp (date));
            // For tracks, the shared userdata columns isuser, show and color carry lineWidth,
            // visibleFlag and colorIndex, as insertTrack writes them.
            track.lineWidth = getInt(getColumnIndex("isuser")); 
            track.visibleFlag = getInt(getColumnIndex("show")); 
            track.colorIndex = getInt(getColumnIndex("color")); 
            track.name = getString (getColumnIndex("name"));
            track.description = getString (getColumnIndex("description"));
            // Column names and field names differ here and below. The pairing mirrors updateTrack:
            // for example avgspeed goes into startSpeed, minspeed into prevSpeed and maxkmpace
            // into minKmSplitTime.
            track.startSpeed= getFloat (getColumnIndex("avgspeed"));
            track.totalDistance = getFloat (getColumnIndex("totaldistance"));
            track.prevSpeed = getFloat (getColumnIndex("minspeed"));
            track.maxSpeed = getFloat (getColumnIndex("maxspeed"));
            track.maxAltitude = getFloat (getColumnIndex("altitudemax"));
            track.minAltitude = getFloat (getColumnIndex("altitudemin"));
            track.firstAltitude = getFloat (getColumnIndex("altitudestart"));
            track.lastAltitude = getFloat (getColumnIndex("altitudestop"));
            track.avgKmTime= getFloat (getColumnIndex("averagekmpace"));
            track.avgMileTime= getFloat (getColumnIndex("averagemipace"));
            track.descentDistance = getFloat (getColumnIndex("distancetotaldown"));
            track.ascentDistance = getFloat (getColumnIndex("distancetotalup"));
            track.totalDescent = getFloat (getColumnIndex("downtotal"));
            long enddate = getLong(getColumnIndex("enddate"));
            track.endTime = new Timestamp (enddate); 
            track.lastKmSplitTime = getFloat (getColumnIndex("lastkmpace"));
            track.lastMileSplitTime = getFloat (getColumnIndex("lastmipace"));
            track.minKmSplitTime = getFloat (getColumnIndex("maxkmpace"));
            track.minMileSplitTime = getFloat (getColumnIndex("maxmipace"));
            // The three moving-time columns are declared real in the schema but are read here with
            // getLong.
            track.movingTime= getLong (getColumnIndex("timemoving"));
            track.descentTime= getLong (getColumnIndex("timemovingdown"));
            track.ascentTime= getLong (getColumnIndex("timemovingup"));
            track.totalAscent= getFloat (getColumnIndex("uptotal"));
            // bufferedPoints lists the ids this track is listed under; segments lists the ids
            // listed under this track.
            track.bufferedPoints = db.getBelongingToIds(id);
            track.segments = db.getListOfItemsIds(id);
        }
        return track;
    }

}
