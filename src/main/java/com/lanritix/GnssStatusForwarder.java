/*
 * Callback registered with the location service that turns each GnssStatus callback into the
 * matching GpsStatus event constant. It then calls the fragment's single status handler, so one
 * method serves both callback styles.
 */
package com.lanritix;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * Hands the GNSS engine's status events to MapFragment.onGpsStatusChanged as the GpsStatus events
 * it handles (the GpsStatus listener calls are refused on newer systems).
 */
final class GnssStatusForwarder extends GnssStatus.Callback {
	final MapFragment fragment;
	GnssStatusForwarder(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onStarted() { fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED); }
	@Override
	public final void onStopped() { fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); }
	@Override
	public final void onFirstFix(int ttffMillis) { fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX); }
	@Override
	public final void onSatelliteStatusChanged(GnssStatus status) { fragment.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS); }
}
