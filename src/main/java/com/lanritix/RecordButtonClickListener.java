/*
 * Handles the map's record button through three recording states held on the fragment's
 * recordingController. Status 0 creates a new Track2 row, overlay and GPS subscription and starts
 * recording. Status 1 opens a MapMenu popup whose result goes to RecordButtonListener. Any other
 * value resumes recording on the current track. Status and track id are committed to the
 * controller's prefs, and a missing location permission only triggers a permission request.
 */
package com.lanritix;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvimex.data.Track2;
import com.ixvimex.support.MapnikInterface;

final class RecordButtonClickListener
implements android.view.View.OnClickListener
{
	final MapFragment owner;
	
	RecordButtonClickListener(MapFragment mapfragment)
    {
        owner = mapfragment;
    }

    public final void onClick(View view)
    { 
    	// finish() does not return from this method, so the rest of the handler still runs for
    	// this click.
    	if(MapnikInterface.size < 1024)
    		owner.getActivity().finish();
     	// 0 is PERMISSION_GRANTED. Without it the click only requests the permission, and the user
     	// has to press again after granting it.
     	if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) owner.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
     		owner.requestLocationPermission();
     	}
     	else
     	{	if(owner.recordingController.recordingStatus == 0)
     		{
				Log.v("MapFragmentClass", "start animation");
				// The background is set to animation_rec first, so the cast on the next line
				// depends on that resource being an animation list.
				owner.trackRecordingButton.setBackgroundResource(DrawableIds.animation_rec);
				AnimationDrawable animation= (AnimationDrawable)owner.trackRecordingButton.getBackground();        
				animation.start();
		    	
				Track2 track = new Track2();                
		        track.name = TrackManager.createTrackName();
		        track.description = owner.recordingController.context.getResources().getString(StringIds.default_track_description);
		        track.colorIndex = 5;
		        // insertTrack returns the new row id, which then serves as the current track id,
		        // the saved preference and the overlay title.
		        track.setTrackId( owner.recordingController.dbHelper.insertTrack(track) );
		        owner.recordingController.currentTrackId = track.trackId;
		        owner.recordingController.currentTrack = track;
		        // commit() stores the id synchronously, before the overlay is built.
		        owner.recordingController.prefs.edit().putLong("TrackManager.currentTrackId", owner.recordingController.currentTrackId).commit();
		        owner.recordingController.currentOverlay = new TrackOverlay(owner.recordingController.context, owner.recordingController.currentTrackId);
		        owner.recordingController.currentOverlay.setColor(track.getColor());
		        // Example: a new row id of 42 gives the title "Track 42".
		        owner.recordingController.currentOverlay.setTitle( (new StringBuilder("Track ")).append(owner.recordingController.currentTrackId).toString());
		        owner.recordingController.currentOverlay.setInfoWindow(new QuickInfoBalloon(LayoutIds.quick_info_track, owner.recordingController.mapView ));
		        owner.recordingController.mapView.getOverlays().add(owner.recordingController.currentOverlay);		        
		        owner.recordingController.recordingStatus = 1;
		        // Without a gps provider the status still becomes 1, but no location updates are
		        // requested. Otherwise fixes arrive no more often than every 1000 ms and 5 m.
		        if(owner.recordingController.locationManager.getProvider("gps") != null)
		            owner.recordingController.locationManager.requestLocationUpdates("gps", 1000L, 5F, owner.recordingController);
		        owner.recordingController.prefs.edit().putInt("trackRecordingStatus", owner.recordingController.recordingStatus).commit();		        
		        owner.pendingData = track;
		        // Removing and re-adding locationOverlay moves it to the end of the list on
		        // whichever map view is active, so it draws above the other overlays.
		        if(owner.hyperMode)
		        {
		            owner.hyperMapView.getOverlays().remove(owner.locationOverlay);
		            owner.hyperMapView.getOverlays().add(owner.locationOverlay);
		            
		        } else
		        {
		            owner.mapView.getOverlays().remove(owner.locationOverlay);
		            owner.mapView.getOverlays().add(owner.locationOverlay);		            
		        }
		        Log.i("MapFragmentClass", "Track recording enabled");
		    }
     		else if(owner.recordingController.recordingStatus == 1)
     		{     			
     			// The popup is placed at the layout's left and top, which are measured in its
     			// parent's coordinates.
     			LinearLayout layout = (LinearLayout)owner.getActivity().findViewById(ResourceIds.bottone_record_layout);
 		        MapMenu mapmenu = MapMenu.create(14, layout.getLeft(), layout.getTop());
 		        // The chosen menu item is handled by RecordButtonListener, not here, and the
 		        // status stays 1 until that listener acts.
 		        mapmenu.resultListener = new RecordButtonListener(this);
 		        FragmentTransaction fragmenttransaction = owner.getActivity().getFragmentManager().beginTransaction();
 		        mapmenu.show(fragmenttransaction, "popup");	       
     		}else{	       
     	        // Resuming keeps currentTrack and its overlay: no row or overlay is created, only
     	        // the icon, animation, GPS subscription and saved status change.
     	        owner.trackRecordingButton.setImageResource(DrawableIds.record_a);
     			owner.trackRecordingButton.setBackgroundResource(DrawableIds.animation_rec); 
     			AnimationDrawable animation= (AnimationDrawable)owner.trackRecordingButton.getBackground();        
     			animation.start();
     			owner.recordingController.recordingStatus = 1;
     	        if(owner.recordingController.locationManager.getProvider("gps") != null)
     	            owner.recordingController.locationManager.requestLocationUpdates("gps", 1000L, 5F, owner.recordingController);
     	        owner.recordingController.prefs.edit().putInt("trackRecordingStatus", owner.recordingController.recordingStatus).commit();     	   	  
     		}
     	 }	       
    }
          
}
