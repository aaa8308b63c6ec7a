/*
 * Acts on the result code chosen from the record button menu: 14 pauses the recording, 15 stops
 * and keeps the track, and 16 discards it. Each branch stops the button's animation and sets its
 * images.
 */
package com.lanritix;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;

import com.ixvimex.support.InAppPurchases;

final class RecordButtonListener implements IntResultListener {
	final RecordButtonClickListener holder;
	RecordButtonListener(RecordButtonClickListener owner) { this.holder = owner; }
	@Override
	public final void onIntResult(int result) {
		// Each branch casts the button background to AnimationDrawable and throws if it is
		// anything else. On pause, the status becomes 2, location updates stop, and the status is
		// saved synchronously with commit.
		if (result == 14) {
			((AnimationDrawable) holder.owner.trackRecordingButton.getBackground()).stop();
    		holder.owner.trackRecordingButton.setBackgroundResource(DrawableIds.round_button_pressed);
    		holder.owner.trackRecordingButton.setImageResource(DrawableIds.pause);
    		TrackManager recorder = holder.owner.recordingController;
    		recorder.recordingStatus = 2;
    		recorder.locationManager.removeUpdates(recorder);
    		recorder.prefs.edit().putInt("trackRecordingStatus", recorder.recordingStatus).commit();
		}
		if (result == 15) {
			((AnimationDrawable) holder.owner.trackRecordingButton.getBackground()).stop();
    		holder.owner.trackRecordingButton.setBackgroundResource(DrawableIds.round_button1);
    		holder.owner.trackRecordingButton.setImageResource(DrawableIds.record_a);
    		TrackManager recorder = holder.owner.recordingController;
    		// The id is taken before stopRecording runs, and that saved id is what deleteTrack
    		// receives.
    		long recordingId = recorder.currentTrackId;
    		recorder.stopRecording();
    		// An unlicensed user with trackCount at 3 or more gets a Gec_Event_ProlimitsExceeded
    		// broadcast, and the new track is deleted. trackCount goes up on both branches, so
    		// with a count of 3 it reaches 4 and the track is removed, while with 2 it reaches 3
    		// and the track stays.
    		if (!InAppPurchases.getInstance().isLicensed() && (recorder.trackCount >= 3)) {
				Log.d("PROVERSION ADD TRACKS", "PURCHASE THE PRO VERSION");
				Intent newIntent = new Intent("Gec_Event_ProlimitsExceeded");
				Log.d("sender", "Broadcasting message");
				android.support.v4.content.LocalBroadcastManager.getInstance(recorder.context).sendBroadcast(newIntent);
				recorder.trackCount++;
				recorder.deleteTrack(recordingId);
			} else {
				recorder.trackCount++;
			} 
		}
		if (result == 16) {
			// A discard still raises trackCount before deleting the current track. The button then
			// returns to its idle record look.
			TrackManager recorder = holder.owner.recordingController;
			recorder.trackCount++;
			recorder.deleteTrack(recorder.currentTrackId);
			((AnimationDrawable) holder.owner.trackRecordingButton.getBackground()).stop();
    		holder.owner.trackRecordingButton.setBackgroundResource(DrawableIds.round_button1);
    		holder.owner.trackRecordingButton.setImageResource(DrawableIds.record_a);
		}
	}
}
