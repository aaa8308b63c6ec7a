// Stand-in for osmbonuspack's MapEventsReceiver (org.osmdroid.bonuspack.overlays), which is not
// served by any registry. Written for this project from its callers.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.util.GeoPoint;

/** Receives the map taps that a MapEventsOverlay turns into geographic points. */
public interface MapEventsReceiver {
	boolean singleTapConfirmedHelper(GeoPoint p);

	boolean longPressHelper(GeoPoint p);
}
