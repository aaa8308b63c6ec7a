package com.ixvimex.hyperview;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Iterator;

public final class MapTouchOverlay extends org.osmdroid.bonuspack.a.c_2
{

    public MapTouchOverlay(Context context, org.osmdroid.bonuspack.a.d listener, HyperView mapview)
    {
        super(context, listener);
        mapView = mapview;
    }

    @Override
    public final boolean a(MotionEvent motionevent, org.osmdroid.e.e mapview)
    {
        // Shifts the event by the child view's left and top, so coordinates are relative to this
        // HyperView. The same event object is changed for later handlers.
        motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
        if(mapView.getOverlayManager().c(motionevent, mapView))
            return true;
        else
            return super.a(motionevent, mapView);
    }

    @Override
    public final boolean c(MotionEvent motionevent, org.osmdroid.e.e mapview)
    {
        motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
        return super.c(motionevent, mapView);
    }

    @Override
    public final boolean d(MotionEvent motionevent, org.osmdroid.e.e mapview)
    {
        // When b_3 is 0, the event is not shifted and is not consumed.
        if(mapview.b_3 != 0)
        {
            motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
            org.osmdroid.a.a_2 tapPoint = mapView.getProjection_2().a((int) motionevent.getX(), (int) motionevent.getY(), null);
            // Sends the same tap point to every original view's controller, then to the
            // HyperView's own controller.
            for(Iterator iterator = mapView.getOriginalViews().iterator(); iterator.hasNext(); ((org.osmdroid.e.e)iterator.next()).getController().a(tapPoint));
            mapView.getController().a(tapPoint);
            return true;
        } else
        {
            return false;
        }
    }

    private HyperView mapView;
}
