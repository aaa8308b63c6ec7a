package com.ixvimex.data;

import android.os.Build;
import android.view.MotionEvent;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DrawableIds;

import org.osmdroid.util.GeoPoint;

public final class DistanceMarker extends org.osmdroid.bonuspack.a.e
{
    /**
     * The icon and the anchor, and with them how getPosition reads the location, depend on this
     * flag.
     */
    public boolean large = true; 
    GeoPoint position;
    org.osmdroid.e.e mapView;
    public int pairIndex; // identifies which marker of the pair this is
    
    public DistanceMarker(org.osmdroid.e.e mapView)
    {
        super(mapView);
        this.mapView = mapView; 
        g();
        // No info window for distance markers
    	a((org.osmdroid.bonuspack.a.h) null);
        b(true); //make markers draggable
        a(0.460f, 0.700f);
        //Set listeners for dragging events on marker:
        a(new DistanceMarkerDragListener(this));
    	a(new MarkerEnabledCheck(this));
    }
    
    public GeoPoint getPosition()
    {
    	// The large icon reports the point one icon height above its screen anchor, read back
    	// through the projection. The small icon reports the stored point.
    	if (large)
    	{
    		int h = (int) (l.getIntrinsicHeight() * 1.0f);
    		position = (GeoPoint) mapView.getProjection_2().a(E.x, E.y - h, null);
    	}
    	else
    	{
    		position = b();
    	}

    	return position;
    }
    
    public void setLarge(boolean big, boolean raise)
    {
        this.large = big;
    	
    	if (large)
    	{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				a(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance, null));
			else
				a(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance));

    		// Without raise the anchor sits one full icon height higher (1.73 against 0.73).
    		if (raise == false)
    			a(0.460f, 1.730f);
    		else
    			a(0.460f, 0.730f);
    	}
    	else
    	{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				a(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance_small, null));
			else
				a(ApplicationContextProvider.getAppContext().getResources().getDrawable(DrawableIds.distance_small));
    		
    		a(0.460f, 0.700f);
    	}
    }
    
	@Override
	public boolean b(MotionEvent event, org.osmdroid.e.e mapView)
	{
		boolean isEventHandled = false;
		// While a drag is active, UP ends it and MOVE repositions the marker. Each notifies A when
		// A is set.
		if (v && w_2)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				w_2 = false;
				if (A != null)
					A.b(this);
				isEventHandled = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				f(event, mapView);
				if (A != null)
					A.c(this);
				isEventHandled = true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN && e(event, mapView))
		{
			// A DOWN on the marker is consumed whether or not a drag starts.
			if (v)
			{
				w_2 = true;
				if (A != null)
					A.a(this);
				f(event, mapView);
			}
			isEventHandled = true;
		}
		return isEventHandled;
	}
	
	@Override
	public boolean c(MotionEvent event, org.osmdroid.e.e mapView)
	{
		// Every event that reaches this method is consumed.
		return true;
	}
}
