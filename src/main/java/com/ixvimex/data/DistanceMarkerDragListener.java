/*
 * Drag listener for DistanceMarker that works on the shared DistanceMeasureTool instance. On start
 * it makes the dragged marker large and the other small. On each move it relabels the large marker
 * with distance and direction and redraws the measuring line between the pair. On end it fixes the
 * marker at the position its getPosition cached.
 */
package com.ixvimex.data;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DistanceMeasureTool;
import com.lanritix.DrawableIds;
import com.ixvimex.support.Utility;

final class DistanceMarkerDragListener implements org.osmdroid.bonuspack.overlays.Marker.OnMarkerDragListener
{
	final DistanceMarker owner;

	DistanceMarkerDragListener(DistanceMarker marker)
	{
		owner = marker;
	}
	
	@Override
	public void onMarkerDragStart(org.osmdroid.bonuspack.overlays.Marker marker)
	{
        DistanceMeasureTool dmt;
        dmt = DistanceMeasureTool.getInstance(ApplicationContextProvider.getAppContext(), owner.mapView);
        
        // pairIndex tells the two markers apart; any marker not matching the start marker is
        // treated as the end marker.
        if (((DistanceMarker) marker).pairIndex == dmt.startMarker.pairIndex)
        {
        	dmt.startMarker.setLarge(true, false);
    		dmt.endMarker.setLarge(false, false);
        }
        else
        {
        	dmt.startMarker.setLarge(false, false);
    		dmt.endMarker.setLarge(true, false);
        }
	}
	
	@Override
	public void onMarkerDragEnd(org.osmdroid.bonuspack.overlays.Marker marker)
	{
		// Called for its side effect: on the owner it refreshes the cached position field read on
		// the next line.
		marker.getPosition();
		// Restore the position computed during the drag
		owner.setPosition(owner.position);
		// This anchor is exactly 1.0 below the 1.730 set at drag start, matching the
		// one-icon-height shift in getPosition, so the icon stays in place on screen.
		owner.setAnchor(0.460f, 0.730f);
		owner.mapView.invalidate();
	}

	@Override
	public void onMarkerDrag(org.osmdroid.bonuspack.overlays.Marker marker)
	{
        // Display the distance in the moving marker
        DistanceMeasureTool dmt;
        dmt = DistanceMeasureTool.getInstance(ApplicationContextProvider.getAppContext(), owner.mapView);
        
        // The large marker is the dragged one, so the bearing always runs from the still marker
        // towards the moving one.
        if (dmt.endMarker.large)
        {
        	dmt.endMarker.setIcon(DistanceMeasureTool.createLabelDrawable(DrawableIds.distance,
        			Utility.distanceString(dmt.startMarker.getPosition().distanceTo(dmt.endMarker.getPosition()), false),
        			Utility.directionString(dmt.startMarker.getPosition().bearingTo(dmt.endMarker.getPosition()), false)));
        }
        else
        {
        	dmt.startMarker.setIcon(DistanceMeasureTool.createLabelDrawable(DrawableIds.distance,
        			Utility.distanceString(dmt.startMarker.getPosition().distanceTo(dmt.endMarker.getPosition()), false),
        			Utility.directionString(dmt.endMarker.getPosition().bearingTo(dmt.startMarker.getPosition()), false)));
        }
        
        // The line's own point list is cleared and refilled with the two current positions, so it
        // always holds exactly start then end.
        dmt.points = dmt.measureLine.getPoints();
        dmt.points.clear();
        dmt.measureLine.setPoints(dmt.points);
        dmt.points.add(dmt.startMarker.getPosition());
        dmt.points.add(dmt.endMarker.getPosition());
        dmt.measureLine.setPoints(dmt.points);
        
        dmt.mapView.invalidate();
	}
}
