/*
 * Click listener that returns true on every click, consuming it with no other action; the owner
 * marker is kept but not read.
 */
package com.ixvimex.data;

final class MarkerEnabledCheck implements org.osmdroid.bonuspack.overlays.Marker.OnMarkerClickListener
{
	final DistanceMarker owner;

	MarkerEnabledCheck(DistanceMarker marker)
	{
		owner = marker;
	}
	
	@Override
	public boolean onMarkerClick(org.osmdroid.bonuspack.overlays.Marker marker, org.osmdroid.views.MapView mapView)
	{
		return true;
	}
}
