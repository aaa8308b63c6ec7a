package com.lanritix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.TrackCursor;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackPointCursor;
import com.ixvimex.data.Track2;
import com.ixvimex.hyperview.HyperView;
import com.ixvimex.share.GpxManager;
import com.ixvimex.share.KmlManager;
import com.ixvimex.share.SendToGECAccountActivity;
import com.ixvimex.support.Utility;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.osmdroid.util.GeoPoint;

/**
 * Manages the tracks: receives the GPS location updates while a track is
 * being recorded and keeps the track overlays on the map view in sync
 * with the database.
 */
public final class TrackManager implements LocationListener {

    /**
     * Only getInstance assigns this; the constructor that takes a map view leaves it untouched.
     */
    static TrackManager instance; //the singleton

    LocationManager locationManager;
    TrackDatabase dbHelper;
    org.osmdroid.views.MapView mapView;
    Context context;
    SharedPreferences prefs;

    /** The identifier of the track currently being recorded. */
    long currentTrackId;

    public Track2 currentTrack;

    /** The last location that was accepted for the track. */
    private Location lastLocation; 

    /** 
     * The last point the current track did not store yet; it is drawn at the
     * end of the track and stored when the recording stops.
     */
    private TrackPoint pendingPoint = null;

    /**
     * These values are persisted under "trackRecordingStatus", so renumbering them changes the
     * meaning of state already saved on devices.
     */
    public final int statusStopped = 0;
    public final int statusRecording = 1;
    public final int statusPaused = 2;

    public int recordingStatus;

    /** The overlay of the track currently being recorded. */
    org.osmdroid.bonuspack.overlays.Polyline currentOverlay;

    /** Notified whenever a point is added to the track being recorded. */
    TrackPointListener trackListener;

    /** Number of tracks loaded from the database. */
    int trackCount;

    /**
     * Reached only through getInstance with the application context. It restores status and
     * current track id from preferences and resumes GPS updates if a recording was active and
     * fine location permission is granted.
     */
    private TrackManager(Context appContext) {
        context = appContext;
        mapView = null;
        currentTrack = null;
        dbHelper = TrackDatabase.getInstance(context);
        prefs = context.getSharedPreferences("tracks", Context.MODE_PRIVATE);
        recordingStatus = prefs.getInt("trackRecordingStatus", statusStopped);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // -1 means no track is being recorded; getTrack, loadTrackOverlays and onLocationChanged
        // test this same value.
        currentTrackId = prefs.getLong("TrackManager.currentTrackId", -1);
        if (currentTrackId != -1)
            currentTrack = getTrack(currentTrackId);

        if (recordingStatus == statusRecording
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates arrive at most every 1000 ms and after 5 m of movement; nothing is requested
            // on a device with no GPS provider.
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5.0f, this);
        }
    }

    /**
     * Without fine location permission the recording is forced to stopped, and a current track
     * left from an earlier run is closed through stopRecording.
     */
    TrackManager(Context activity, org.osmdroid.views.MapView mapView) {
        context = activity;
        this.mapView = mapView;
        currentTrack = null;
        dbHelper = TrackDatabase.getInstance(context);
        prefs = context.getSharedPreferences("tracks", Context.MODE_PRIVATE);
        recordingStatus = prefs.getInt("trackRecordingStatus", statusStopped);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        currentTrackId = prefs.getLong("TrackManager.currentTrackId", -1);
        if (currentTrackId != -1)
            currentTrack = getTrack(currentTrackId);
        // Recording needs the fine location permission
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (recordingStatus == statusRecording) {
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5.0f, this);
            }
        } else {
            // Set before stopRecording so the stopped state holds in memory even with no current
            // track; only stopRecording writes it to preferences.
            recordingStatus = statusStopped;
            if (currentTrackId != -1) {
                stopRecording();
            }
        }
    }

    /**
     * Returns the singleton instance of the TrackManager, creating it
     * without a map view if it does not exist yet.
     */
    public static TrackManager getInstance(Context activity)
    {
        if (instance == null)
        {
            // The application context is kept, so the singleton never holds an activity.
            instance = new TrackManager(activity.getApplicationContext());
            Log.i("TrackManager","Requested to create a track manager without a MapView");
        }

        return instance;
    }

    /**
     * Builds a default track name from the current date and time.
     */
    static String createTrackName() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Calendar.MONTH is zero-based, hence the +1. Year minus 2000 gives two digits for 2000 to
        // 2099. The order is day, month, year, then hour, minute and second joined with no
        // separator.
        int year = c.get(Calendar.YEAR) - 2000;
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        return String.format("T_%02d_%02d_%02d_%02d%02d%02d", day, month, year, hour, min, sec);
    }

    /**
     * Returns the points for the given track. If the track is currently being
     * recorded, adds the pending track point if there is one.
     * @return A list of points on this track, sorted by occurrence.
     */
    private List getTrackPoints(long trackId) {
        TrackPointCursor c = dbHelper.queryTrackPoints(trackId);
        List pts = new ArrayList();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            pts.add(new GeoPoint(c.getTrackPoint()));
            c.moveToNext();
        }
        c.close();

        // The pending point, if any, is appended after all the stored points.
        if (pendingPoint != null && trackId == currentTrackId)
            pts.add(new GeoPoint(pendingPoint));

        return pts;        
    }

	/**
	 * Finds the overlay drawn for the given track, or null if there is none.
	 */
	private TrackOverlay findTrackOverlay(long trackId) {
		// The class must match exactly, so subclasses of TrackOverlay are not found here, unlike
		// in removeTrackOverlays. Needs a non-null mapView.
		for (org.osmdroid.views.overlay.Overlay o : mapView.getOverlays()) {
			if (o.getClass() == TrackOverlay.class) {
				TrackOverlay t = (TrackOverlay) o;
				if (trackId == t.trackId)
					return t;
			}
		}

		return null;
	}

	/**
	 * Removes all track-related overlays from the mapView.
	 */
	public void removeTrackOverlays()
	{
		// Overlays are collected first and removed afterwards, so the overlay list is never
		// changed while it is being iterated.
		ArrayList<org.osmdroid.views.overlay.Overlay> trackOverlays = new ArrayList<org.osmdroid.views.overlay.Overlay>();
		if (mapView != null) {
			for (org.osmdroid.views.overlay.Overlay overlay : mapView.getOverlays()) {
				if (overlay instanceof TrackOverlay)
					trackOverlays.add(overlay);
			}

			for (org.osmdroid.views.overlay.Overlay t : trackOverlays) {
				mapView.getOverlays().remove(t);
			}
		}
	}

	/**
	 * Takes the track lines off the map; refreshTrackPath draws them again.
	 */
	public void applyLineWidth()
	{
		removeTrackOverlays();
	}

	/**
	 * Loads the track lines again, the recorded one included. Each new line reads the line width
	 * setting.
	 */
	public void refreshTrackPath()
	{
		loadTrackOverlays();
	}

	/**
	 * Centers on a track on the mapview
	 */
	public void centerOnTrack(long track_ID)
	{
		//we have to make sure that the track is visible!
		Track2 thisTrack = getTrack(track_ID);
		if(!thisTrack.isVisible())
		{
			thisTrack.setVisible(true);
			// saveTrack also updates the visibility of the track's overlay.
			saveTrack(thisTrack);
		}
		List points = getTrackPoints(track_ID);
		if (points.size() > 0) {
			GeoPoint c = ((GeoPoint) points.get(0));

            SharedPreferences mSharedPreferences = context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
            boolean value = mSharedPreferences.getBoolean("hyper", false);
            // With the "hyper" preference set, mapView must be a HyperView, or the cast throws.
            // Every contained map view is given the same first point.
            if (value) {
                HyperView thisHyperView = ((HyperView) mapView);
                ArrayList mapViews = thisHyperView.getMapViews();
                Log.d("HYPER", "CENTER FOR HYPER");
                for (int i = 0; i < mapViews.size(); i++) {
                    ((org.osmdroid.views.MapView) mapViews.get(i)).getController().setCenter(c);
                    ((org.osmdroid.views.MapView) mapViews.get(i)).invalidate();
                }
                mapView.getController().setCenter(c);
            }
            else {
                ((org.osmdroid.views.MapController) this.mapView.getController()).setCenter(c);
            }

            mapView.invalidate();
		}
	}

    /**
     * Shares the given track. If the track has photos, the user is first asked
     * whether to include them.
     */
    public void shareTrack(View view, Track2 track)
    {
        List points = getTrackPoints(track.trackId);

        // Nothing happens when the track has no points or segments is null. Only a non-empty
        // segments list leads to the photo question.
        if(points.size() > 0)
        {
            Context ctxt = view.getContext();

            if (track.segments != null)
            {
                if (track.segments.size() > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(ctxt.getString(StringIds.share_photo_alert)).setTitle(ctxt.getString(StringIds.share_photo_alert_title));
                    builder.setPositiveButton(ctxt.getString(StringIds.share_photo_alert_yes), new
                            ShareWithPhotosListener(this,track, ctxt));
                    builder.setNegativeButton(ctxt.getString(StringIds.share_photo_alert_no), new
                            ShareWithoutPhotosListener(this, track, ctxt));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else sendTrackFiles(false,track,ctxt);
            }
        }
    }

    /**
     * Save the given track in the user data table and update the color and
     * visibility of its overlay.
     */
    public void saveTrack(Track2 track)
    {
        TrackDatabase dbHelper = this.dbHelper;
        ContentValues values = new ContentValues();
        long trackId = track.trackId;
        values.put("name", track.name);
        values.put("description", track.description);
        values.put("created", track.startTime.getTime());
        // 2 marks a track row; loadTrackOverlays selects on the same value.
        values.put("enttype", 2);
        values.put("color", track.colorIndex);
        values.put("isuser", track.lineWidth);
        values.put("show", track.visibleFlag);
        // Only the userdata row changes; if no row has this id, nothing is updated and no error is
        // raised.
        dbHelper.getWritableDatabase().update("userdata", values, "_id= ?", new String[] {String.valueOf(trackId)});
        TrackOverlay toverlay = findTrackOverlay(track.trackId);

		// The database change stands even when no overlay is found.
		if ( toverlay == null)
		{
			Log.i("TrackManager","No trackOverlay found for the corresponding track id");
		}
		else
		{
			toverlay.setColor(track.getColor());
			toverlay.setEnabled(track.isVisible());
		}
	}


	/**
     * Replace the private mapView reference for this object.<br/>
     * Call this when the associated map view changes, i.e. from open -> closed and
     * vice versa. The track overlays will also be updated.
     * @param mapView
     */
    public void setMapView(org.osmdroid.views.MapView mapView)
    {
        // Reference comparison: passing the same view again does not reload, so its overlays are
        // not added twice.
        if (mapView != this.mapView)
        {
            this.mapView = mapView;
            loadTrackOverlays();
        }
    }

    /**
     * Exports the given track as a KMZ and a GPX file and offers them for sharing,
     * together with a summary of the track.
     */    
    public void sendTrackFiles(boolean includePhotos,Track2 track, Context ctxt) 
    {
        long track_ID;
        track_ID = track.trackId;
        // Invio il parametro di includere le icone (foto) nel KMZ
        KmlManager kmlmgr = new KmlManager(ctxt);
        // Both files are exported on every share; includePhotos is passed only to the KMZ export.
        String kmzName = kmlmgr.exportTrackKmz(track_ID, includePhotos);
        Log.e("PROVA","Nome KMZ: " +kmzName);

        GpxManager gpxmgr = new GpxManager(ctxt);
        String gpxName = gpxmgr.exportTrackGpx(track_ID);
        Log.e("PROVA","Nome GPX: " +gpxName);

		// Creo array che dovrà contenere i file maneggiati (KMZ & GPX)
		ArrayList<Uri> uris = new ArrayList<Uri>();

		Uri kmz = android.support.v4.content.FileProvider.getUriForFile(ctxt, ctxt.getPackageName() + ".com.ixvimex.mobileapp.provider", new File(kmzName));
		uris.add(kmz);

		Uri gpx = android.support.v4.content.FileProvider.getUriForFile(ctxt, ctxt.getPackageName() + ".com.ixvimex.mobileapp.provider", new File(gpxName));
		uris.add(gpx);

        //Creo intent che condivida i dati del file creato
        final Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, ctxt.getString(StringIds.trackshare));

        String text = context.getString(StringIds.name)+ ": " + track.name+"\n" ;
        text += context.getString(StringIds.description)+ ": " + track.description+"\n";
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        text += context.getString(StringIds.creation_date)+ ": " + df.format(track.startTime) + "\n";
        text += context.getString(StringIds.distancetotal_track_details)+" "+ Utility.distanceString(track.totalDistance, true) +"\n";
        text += context.getString(StringIds.tempo_totale) +": "+Utility.formatDurationMillis(track.getDuration()) + "\n";
        text += context.getString(StringIds.timemoving_track_details)+" "+ Utility.elapsedTimeString(track.movingTime/1000f) + "\n";
        text += context.getString(StringIds.avgspeed_track_details)+" "+ Utility.speedString(track.getAverageSpeed()) + "\n";
        text += context.getString(StringIds.maxspeed_track_details)+" "+ Utility.speedString(track.maxSpeed) + "\n \n";

        text += context.getString(StringIds.instructions_openfile) + "\n \n";

        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        final String url = context.getString(context.getResources().getIdentifier("googleplay_link", "string",  context.getPackageName()));
        // Any appType other than "TerraMap" (compared case-insensitively) gets the other message.
        if (AppConstants.appType.equalsIgnoreCase("TerraMap")) {
            final int idTerraMessage = context.getResources().getIdentifier("terra_shared_by_email", "string", context.getPackageName());
            text += String.format(context.getString(idTerraMessage), url) + "\n";
        }
        else {
            final int idAquaMessage = context.getResources().getIdentifier("aqua_shared_by_email", "string", context.getPackageName());
            text += String.format(context.getString(idAquaMessage), url) + "\n";
        }

		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.setType("text/plain");
        Intent chooserIntent =  Intent.createChooser(intent, ctxt.getString(StringIds.send_to));
        // PARTE PER AGGIUNGERE UNA ICONA CUSTOM ALLE OPZIONI DEL CHOOSER
        Intent emailIntentGEC = new Intent(ctxt, SendToGECAccountActivity.class);
        emailIntentGEC.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        List<Intent> extraIntents = new ArrayList<Intent>();

        extraIntents.add(emailIntentGEC);
        // EXTRA_INITIAL_INTENTS takes a Parcelable array; its entries appear in the chooser next
        // to the normal share targets.
        Parcelable extraArr[] = new Parcelable[extraIntents.size()];
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(extraArr));
        ctxt.startActivity(chooserIntent);
   }

    /**
     * Load a track from the database.
     */
    public Track2 getTrack(long trackId) {
        // While recording, this returns the live currentTrack object instead of reading the
        // database, so callers share and modify that one instance. It returns null when no row
        // matches.
        if (trackId == currentTrackId && currentTrack != null)
            return currentTrack;

        TrackCursor c = dbHelper.queryTrack(trackId);
        c.moveToFirst();
        Track2 result = null;
        if (!c.isAfterLast()) {
            result = c.getTrack();
        }

        c.close();

        return result;
    }

    /**
     * Loads all tracks from the database and adds an overlay for each
     * one to the map view.
     */
    public void loadTrackOverlays() {
        
        int typetrack = 2;
        TrackDatabase dbHelper = this.dbHelper;
        String sql;
        // Joins each userdata row with its track row.
        sql = "SELECT userdata.*,track.* FROM userdata,track WHERE userdata._id=track.track_id AND enttype = " + typetrack;
        SQLiteDatabase db2 = dbHelper.getReadableDatabase();
        Cursor result = db2.rawQuery(sql,null);
        TrackCursor c = new TrackCursor(dbHelper,result) ;        
        
        
        // trackCount counts the loaded rows; deleteTrack decrements it.
        trackCount = c.getCount();
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            Track2 track = c.getTrack();

			TrackOverlay overlay = new TrackOverlay(context, track.trackId);
            overlay.setTitle("Track "+track.trackId);
            overlay.setInfoWindow(new QuickInfoBalloon(LayoutIds.quick_info_track, mapView));
            overlay.setColor(track.getColor());
            overlay.setEnabled(track.isVisible());
            overlay.setPoints(getTrackPoints(track.trackId));
            // Overlays are added without removing any already present.
            mapView.getOverlays().add(overlay);

            // Remembered so onLocationChanged can extend this overlay; it stays unset if the
            // recorded track has no row here.
            if (currentTrackId != -1 && overlay.trackId == currentTrackId)
                currentOverlay = overlay;

            c.moveToNext();
        }

        c.close();
    }

	/**
     * Stops recording the current track: stores its pending point, stops the
     * location updates and saves the track.
     */
    public void stopRecording() {
        // Expects a current track: currentTrack and the track reloaded below are used without null
        // checks.
        if (pendingPoint != null) {
            currentTrack.processPoint(pendingPoint, true);
            pendingPoint = null;
        }
        recordingStatus = statusStopped;        
        if (locationManager != null)
            locationManager.removeUpdates(this);
		
		// commit() writes synchronously before the method goes on.
		prefs.edit().putInt("trackRecordingStatus", recordingStatus).commit();
		// currentTrackId still matches here, so getTrack returns the cached currentTrack itself.
		currentTrack = getTrack(currentTrackId);
		// A stopped track is given colorIndex 4, shown as blue in the settings.
		currentTrack.colorIndex = 4;
		saveTrack(currentTrack);
		// Cleared only after the save, because getTrack above still needs the id.
		currentTrackId = -1;
		currentTrack = null;
		prefs.edit().remove("TrackManager.currentTrackId").commit();
    }
    
    public void deleteTrack(long track_To_delete_id)
    {
		
		// Stop recording first if this is the track being recorded
		if(currentTrackId == track_To_delete_id)
			stopRecording();
		Log.i("TrackManager", "You want to delete track "+ String.valueOf(track_To_delete_id));
        //delete track from database
		TrackDatabase thisHelper = dbHelper;
		int affected = thisHelper.getWritableDatabase().delete("track","track_id= ?",new String[] {String.valueOf(track_To_delete_id)});
		Log.i("Database helper", "Removed "+affected+" rows from track details database");
		affected = thisHelper.getWritableDatabase().delete("track_point","track_id= ?",new String[] {String.valueOf(track_To_delete_id)});
		Log.i("Database helper", "Removed "+affected+" rows from track points database");
		//now delete all belongings
		thisHelper.deleteBelongings(track_To_delete_id);
		//delete the relative entry on the user data table
		thisHelper.getWritableDatabase().delete("userdata","_id= ?",new String[] {String.valueOf(track_To_delete_id)});
		
		//update the overlay items
		TrackOverlay track2remove;
		track2remove = findTrackOverlay(track_To_delete_id);
		// Needs a non-null mapView; if no overlay is found, remove gets null.
		mapView.getOverlays().remove(track2remove);
		// Decremented even when no rows were deleted.
		trackCount--;
    }
    
    /**
     * Called when a new location has been fetched. Adds it to the track being
     * recorded if it is far enough from the last accepted location.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes are ignored unless the status is recording.
        if (location != null && recordingStatus == statusRecording) {

            // Fixes within 3 m of the last accepted one are dropped without updating lastLocation.
            // For example, three steps of 1.5 m are skipped until the total distance passes 3 m.
            if (lastLocation != null && lastLocation.distanceTo(location) <= 3.0f)
                return; //nothing to do here

            Log.i("GPS DATA", "TRY to insert new point in TRACK");
            if (currentTrackId != -1) {
                TrackPoint trkpt = new TrackPoint(location);
                // A point that is not added becomes pendingPoint and replaces any earlier one, so
                // only the latest unstored fix survives until stopRecording.
                boolean added = currentTrack.processPoint(trkpt, false);
                if (added) {
                    dbHelper.insertTrackPoint(currentTrackId, trkpt);
                    pendingPoint = null;
                } else
                {
                    pendingPoint = trkpt;
                }
                // The drawn line gets every accepted fix, stored or not, so it can hold points
                // that are not in track_point.
                GeoPoint gpt = new GeoPoint(location);
                // Needs currentOverlay set by loadTrackOverlays.
                List currentpoints = currentOverlay.getPoints();
                currentpoints.add(gpt);
                currentOverlay.setPoints(currentpoints);
				dbHelper.updateTrack(currentTrack);
				// Notify the listener that a point was added
				if(trackListener != null)
					trackListener.onTrackPointAdded(currentTrackId);
            }
            else {
                Log.e("TrackManager", "Location received with no tracking run; ignoring.");
            }

            // Updated even without a current track, so the 3 m filter always measures from the
            // last fix that passed it.
            lastLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }	
}
