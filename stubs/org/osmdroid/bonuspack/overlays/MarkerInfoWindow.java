// Stand-in for osmbonuspack's MarkerInfoWindow (org.osmdroid.bonuspack.overlays), which is not
// served by any registry. Written for this project from its callers, on osmdroid 4.3.
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

/**
 * Info window opened by a Marker; it remembers the marker it is open for.
 */
public class MarkerInfoWindow extends InfoWindow {
	protected Marker mMarkerRef;

	public MarkerInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
	}

	public Marker getMarkerReference() {
		return mMarkerRef;
	}

	@Override
	public void onOpen(Object item) {
		// osmbonuspack's onOpen also fills the bubble's title, description and image; this stub
		// fills nothing.
		mMarkerRef = (Marker) item;
	}

	@Override
	public void onClose() {
		mMarkerRef = null;
	}
}
