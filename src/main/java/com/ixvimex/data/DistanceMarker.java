/*
 * Draggable map marker used as one end of a distance-measuring pair. It has no info window, and
 * MarkerEnabledCheck consumes its clicks. The large flag switches between two icons and anchors.
 * While large, getPosition reports the point one icon height above the marker's pixel position and
 * caches it in position, which DistanceMarkerDragListener reads when a drag ends. onTouchEvent
 * runs the drag itself, calling the listener's start, drag and end hooks as DOWN, MOVE and UP
 * arrive.
 */
package com.ixvimex.data;

import android.os.Build;
import android.view.MotionEvent;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DrawableIds;

import org.osmdroid.util.GeoPoint;

public final class DistanceMarker extends org.osmdroid.bonuspack.overlays.Marker
{
    /**
     * Starts true even though the constructor sets the same anchor that setLarge gives the small
     * icon; setLarge keeps the flag, icon and anchor in step.
     */
    public boolean large = true; 
    GeoPoint position;
    org.osmdroid.views.MapView mapView;
    public int pairIndex; // identifies which marker of the pair this is
    
    public DistanceMarker(org.osmdroid.views.MapView mapView)
    {
        super(mapView);
        this.mapView = mapView; 
        updateIconBounds();
        // No info window for distance markers
    	setInfoWindow((org.osmdroid.bonuspack.overlays.MarkerInfoWindow) null);
        setDraggable(true); //make markers draggable
        setAnchor(0.460f, 0.700f);
        //Set listeners for dragging events on marker:
        setOnMarkerDragListener(new DistanceMarkerDragListener(this));
    	setOnMarkerClickListener(new MarkerEnabledCheck(this));
    }
    
    /**
     * Example: with an icon 60 pixels high and the marker at pixel (200, 300), a large marker
     * returns the point under (200, 240), and that result is also kept in position.
     */
    public GeoPoint getPosition()
    {
    	if (large)
    	{
    		int h = (int) (mIcon.getIntrinsicHeight() * 1.0f);
    		position = (GeoPoint) mapView.getProjection().fromPixels(mPositionPixels.x, mPositionPixels.y - h, null);
    	}
    	else
    	{
    		position = super.getPosition();
    	}

    	return position;
    }
    
    /**
     * raise only matters for the large icon: false gives anchor 1.730 instead of 0.730, which
     * draws the icon one icon height higher.
     */
    public void setLarge(boolean big, boolean raise)
    {
        this.large = big;
    	
    	if (large)
    	{
			// The getDrawable overload with a theme argument exists only from Lollipop on, so
			// older devices use the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				setIcon(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance, null));
			else
				setIcon(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance));

    		if (raise == false)
    			setAnchor(0.460f, 1.730f);
    		else
    			setAnchor(0.460f, 0.730f);
    	}
    	else
    	{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				setIcon(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance_small, null));
			else
				setIcon(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance_small));
    		
    		setAnchor(0.460f, 0.700f);
    	}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event, org.osmdroid.views.MapView mapView)
	{
		boolean isEventHandled = false;
		// While a drag is active, UP ends it and MOVE repositions the marker. Each notifies the drag listener when
		// one is set.
		if (mDraggable && mIsDragged)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mIsDragged = false;
				if (mOnMarkerDragListener != null)
					mOnMarkerDragListener.onMarkerDragEnd(this);
				isEventHandled = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				moveToEventPosition(event, mapView);
				if (mOnMarkerDragListener != null)
					mOnMarkerDragListener.onMarkerDrag(this);
				isEventHandled = true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN && hitTest(event, mapView))
		{
			// A hit on a non-draggable marker is still consumed but starts no drag.
			if (mDraggable)
			{
				mIsDragged = true;
				if (mOnMarkerDragListener != null)
					mOnMarkerDragListener.onMarkerDragStart(this);
				// The marker jumps to the touch point at once, so the first MOVE continues from
				// under the finger.
				moveToEventPosition(event, mapView);
			}
			isEventHandled = true;
		}
		// Unhandled events return false, so other overlays and the map still receive them.
		return isEventHandled;
	}
	
	@Override
	public boolean onLongPress(MotionEvent event, org.osmdroid.views.MapView mapView)
	{
		// Long presses are always consumed, so none reaches other overlays or the map.
		return true;
	}
}
