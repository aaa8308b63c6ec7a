/*
 * Implemented by the activity hosting TrackSettingsFragment, which calls it after each save in
 * onPause.
 */
package com.lanritix;

public interface TrackSettingsCallback {

	public void onTrackSettingsSaved();
}
