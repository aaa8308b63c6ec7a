/*
 * Hosts the track info fragment and opens altitude, duration, settings and speed detail fragments
 * on top of it. Each detail page is added rather than replaced, under its own back-stack name, so
 * the fragments already in the container stay there and Back pops the detail page. When the
 * settings page reports a save, the host finds the live info fragment and has it refresh.
 */
package com.lanritix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

public class TrackInfoActivity extends FragmentHostActivity implements TrackSettingsCallback {
	@Override
	protected final Fragment createFragment() {
		return new TrackInfoFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanritix.TrackSettingsCallback#onTrackSettingsSaved()
	 */
	@Override
	public final void onTrackSettingsSaved() {
		FragmentManager fm = getSupportFragmentManager();
		TrackInfoFragment fragment = null;

		// The last non-null fragment whose class is exactly TrackInfoFragment is chosen;
		// subclasses never match, because the check compares classes rather than using instanceof.
		for (Fragment f : fm.getFragments()) {
			if (f != null && f.getClass() == TrackInfoFragment.class)
				fragment = (TrackInfoFragment) f;
		}

		// When no fragment is found, only a debug log is written and no views are refreshed.
		// The settings page saved its own copy of the track, so the info page reloads it.
		if (fragment != null) {
			fragment.track = null;
			fragment.updateViews();
		} else
			Log.d("TrackInfoActivity", "Error track Info fragment not found");
	}

	/**
	 * Each dettagli method takes a View, as a click handler does, and never uses it.
	 */
	public void dettagliTracciaAltitudine(View view) {
		FragmentManager fm = getSupportFragmentManager();
		TrackAltitudeFragment trackAltitudeFragment = new TrackAltitudeFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, trackAltitudeFragment).addToBackStack("AltitudeTrack").commit();
	}

	public void dettagliTracciaDurata(View view) {
		FragmentManager fm = getSupportFragmentManager();
		TrackDetailFragment trackDetailFragment = new TrackDetailFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, trackDetailFragment).addToBackStack("DurationTrack").commit();
	}

	public void dettagliTracciaSettaggi(View view) {
		FragmentManager fm = getSupportFragmentManager();
		TrackSettingsFragment trackSettingsFragment = new TrackSettingsFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, trackSettingsFragment).addToBackStack("SettingsTrack").commit();
	}

	public void dettagliTracciaVelocita(View view) {
		FragmentManager fm = getSupportFragmentManager();
		TrackSpeedFragment trackSpeedFragment = new TrackSpeedFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, trackSpeedFragment).addToBackStack("SpeedTrack").commit();
	}
}
