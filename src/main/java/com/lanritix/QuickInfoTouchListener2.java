/*
 * Touch listener on the balloon's own view: it stores the map position of each touch in the
 * balloon and closes the balloon when the finger lifts.
 */
package com.lanritix;

import android.view.MotionEvent;
import android.view.View;

import org.osmdroid.util.GeoPoint;

final class QuickInfoTouchListener2
    implements View.OnTouchListener
{
	final QuickInfoBalloon balloon;
	QuickInfoTouchListener2(QuickInfoBalloon qbOverlayPopUp)
    {
		balloon = qbOverlayPopUp;
    }
	
	@Override
	public boolean onTouch(View view, MotionEvent ev)
    {
		org.osmdroid.views.Projection projection = balloon.getMapView().getProjection();
		balloon.touchPoint = (GeoPoint)projection.fromPixels((int)ev.getX(), (int)ev.getY(), null);
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			balloon.close();
		}
		// Returning true marks every event as handled.
		return true;
    }
}
