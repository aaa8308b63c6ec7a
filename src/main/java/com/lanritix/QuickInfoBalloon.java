package com.lanritix;

import android.content.Intent;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.data.TrackDatabase;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackPointCursor;
import com.ixvimex.data.Track2;

import java.sql.Timestamp;
import java.text.DateFormat;

import org.osmdroid.util.GeoPoint;

/**
 * A quick overview over a track: shows the track name and the time of the
 * touched point, with buttons for the track info and for sharing.
 */
public final class QuickInfoBalloon extends org.osmdroid.bonuspack.overlays.InfoWindow 
{
	Track2 track;
	private TextView nameView;
	private TextView descriptionView;
	private ImageButton infoButton;
	private ImageButton shareButton;
	GeoPoint touchPoint;
	
	public QuickInfoBalloon(int layoutResId, org.osmdroid.views.MapView mapView) {
		super(layoutResId, mapView);
		
		mView.setOnTouchListener(new QuickInfoTouchListener2(this));
	}

	/**
	 * Opens the list of map objects.
	 */
	static void showObjectList(QuickInfoBalloon balloon) {
		Intent i = new Intent(balloon.mView.getContext(), MapObjectListActivity.class);
		balloon.mView.getContext().startActivity(i);
	}

	@Override public void onOpen(Object relatedObject) {
		((org.osmdroid.bonuspack.overlays.OverlayWithIW) relatedObject).closeInfoWindow();
		// relatedObject must be a TrackOverlay, or this cast throws.
		TrackOverlay overlay = (TrackOverlay) relatedObject;
		mMapView.removeAllViews();

		long track_id = overlay.trackId;
		TrackManager mgr = TrackManager.getInstance(mView.getContext().getApplicationContext());
		track = mgr.getTrack(track_id);
		
		String trackName = track.name;
		 
		GeoPoint currentpoint = mPosition;	// variable to fetch the current point of the touch event
		GeoPoint overlayGeopoint;
		int dist;
		// Starting bound: a stored point is picked only if its value is below 1000. With none,
		// timestamppoint stays null and the time shown is empty.
		int distpointmin = 1000;
		TrackPoint timestamppoint = null;
 		
		TrackDatabase dbhelper = mgr.dbHelper;
		/*  retrieve list of point of the track */
		TrackPointCursor c = dbhelper.queryTrackPoints(track_id);
		c.moveToFirst();
        // Every stored point is scanned each time the balloon opens. The pending point is not in
        // the table, so it is never picked.
        while (c.isAfterLast() == false) 
        {
        	TrackPoint trkpt = c.getTrackPoint();
            overlayGeopoint = new GeoPoint(trkpt);
            
            /* compute the distance between the current overlay point and the current point touch event */
        	dist = currentpoint.distanceTo(overlayGeopoint);
                // Strict less-than keeps the earliest point on a tie.
                if (dist < distpointmin) 
            {
                    /* calculate the min distance of the touch point on the track */
                    distpointmin = dist;
                    /* assign the current pointline of the track, we use this point to find the timestamp of it */
                    timestamppoint = trkpt;
            }
                c.moveToNext();		//retrieve the next point
        }	// end while
		c.close();
		
				
		/* set the current timestamp in the popup box */
		String timestamp = "";
		if (timestamppoint != null) {
			Timestamp timestamp_str = timestamppoint.getTimestamp();
			// Short date and time in the default locale.
			timestamp = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(timestamp_str);
		}
		String text1 = trackName == null ? "" : trackName;
		
		nameView = (TextView)mView.findViewById(ResourceIds.textViewQuickInfoTrackName);
		/* set the name of the track */
		((TextView)mView.findViewById(ResourceIds.textViewQuickInfoTrackName)).setText(text1);
		nameView.setOnClickListener(new QuickInfoNameClickListener(this));
		
		String text2 = overlay.getTitle();
		
		text2 = text2 == null ? "" : text2;
		Html.fromHtml(text2);
		descriptionView = (TextView)mView.findViewById(ResourceIds.textViewQuickInfoTrackDescription);
		/* timestamp del punto puntato del track */
		((TextView)mView.findViewById(ResourceIds.textViewQuickInfoTrackDescription)).setText(timestamp);
		descriptionView.setOnClickListener(new QuickInfoDescriptionClickListener(this));
		
		infoButton = (ImageButton)mView.findViewById(ResourceIds.imageButtonQuickInfoTrackInfo);
		infoButton.setOnClickListener(new QuickInfoInfoClickListener(this, mgr, track_id));
		
		shareButton = (ImageButton)mView.findViewById(ResourceIds.imageButtonQuickInfoTrackShare);
		
		// The listener reads balloon.track when clicked, so it shares the track this balloon
		// showed last.
		shareButton.setOnClickListener(new QuickInfoShareClickListener(this, mgr));
	}
	
	@Override 
	public void onClose() {
		
	}
}
