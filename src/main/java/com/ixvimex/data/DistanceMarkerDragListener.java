package com.ixvimex.data;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DistanceMeasureTool;
import com.lanritix.DrawableIds;
import com.ixvimex.support.Utility;

final class DistanceMarkerDragListener implements org.osmdroid.bonuspack.a.g
{
	final DistanceMarker owner;

	DistanceMarkerDragListener(DistanceMarker marker)
	{
		owner = marker;
	}
	
	@Override
	public void a(org.osmdroid.bonuspack.a.e marker)
	{
        DistanceMeasureTool dmt;
        dmt = DistanceMeasureTool.getInstance(ApplicationContextProvider.getAppContext(), owner.mapView);
        
        // The marker matched by pairIndex gets the large icon and its partner the small one.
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
	public void b(org.osmdroid.bonuspack.a.e marker)
	{
		marker.b();
		// Restore the position computed during the drag
		owner.a(owner.position);
		// The anchor is reset to the raised large-icon value used by setLarge(true, true).
		owner.a(0.460f, 0.730f);
		owner.mapView.invalidate();
	}

	@Override
	public void c(org.osmdroid.bonuspack.a.e marker)
	{
        // Display the distance in the moving marker
        DistanceMeasureTool dmt;
        dmt = DistanceMeasureTool.getInstance(ApplicationContextProvider.getAppContext(), owner.mapView);
        
        // The label goes on whichever marker is large. In the else branch the bearing is taken
        // from end to start.
        if (dmt.endMarker.large)
        {
        	dmt.endMarker.a(DistanceMeasureTool.createLabelDrawable(DrawableIds.distance,
        			Utility.distanceString(dmt.startMarker.b().a(dmt.endMarker.getPosition()), false),
        			Utility.directionString(dmt.startMarker.b().b(dmt.endMarker.getPosition()), false)));
        }
        else
        {
        	dmt.startMarker.a(DistanceMeasureTool.createLabelDrawable(DrawableIds.distance,
        			Utility.distanceString(dmt.startMarker.getPosition().a(dmt.endMarker.b()), false),
        			Utility.directionString(dmt.endMarker.b().b(dmt.startMarker.getPosition()), false)));
        }
        
        // The line's own point list is cleared and set, then refilled with both current positions
        // and set again.
        dmt.points = dmt.measureLine.d();
        dmt.points.clear();
        dmt.measureLine.a(dmt.points);
        dmt.points.add(dmt.startMarker.getPosition());
        dmt.points.add(dmt.endMarker.getPosition());
        dmt.measureLine.a(dmt.points);
        
        dmt.mapView.invalidate();
	}
}
