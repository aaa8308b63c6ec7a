/*
 * Forwards map gestures from an osmdroid MapView to a HyperView, shifting each MotionEvent by the
 * source view's left and top so its coordinates are in the parent's frame. Single taps go first to
 * the HyperView's overlays and only then to the base receiver. Long presses go straight to the
 * base receiver, and double taps recenter every original view and the HyperView on the tapped
 * point.
 */
package com.ixvimex.hyperview;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Iterator;

public final class MapTouchOverlay extends org.osmdroid.bonuspack.overlays.MapEventsOverlay
{

    public MapTouchOverlay(Context context, org.osmdroid.bonuspack.overlays.MapEventsReceiver listener, HyperView mapview)
    {
        super(context, listener);
        mapView = mapview;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent, org.osmdroid.views.MapView mapview)
    {
        // offsetLocation changes the event in place, so every later handler sees the shifted
        // coordinates.
        motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
        if(mapView.getOverlayManager().onSingleTapConfirmed(motionevent, mapView))
            return true;
        else
            return super.onSingleTapConfirmed(motionevent, mapView);
    }

    @Override
    public final boolean onLongPress(MotionEvent motionevent, org.osmdroid.views.MapView mapview)
    {
        motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
        return super.onLongPress(motionevent, mapView);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionevent, org.osmdroid.views.MapView mapview)
    {
        // When levelIndex is 0, the event is not shifted and is not consumed.
        if(((LevelMapView) mapview).levelIndex != 0)
        {
            motionevent.offsetLocation(mapview.getLeft(), mapview.getTop());
            org.osmdroid.api.IGeoPoint tapPoint = mapView.getProjection().fromPixels((int) motionevent.getX(), (int) motionevent.getY(), null);
            // Each original view animates to the same geo point as the HyperView, so all views
            // stay centered together.
            for(Iterator iterator = mapView.getOriginalViews().iterator(); iterator.hasNext(); ((org.osmdroid.views.MapView)iterator.next()).getController().animateTo(tapPoint));
            mapView.getController().animateTo(tapPoint);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The view that taps and gestures are handed to, instead of the view passed to each callback.
     */
    private HyperView mapView;
}
