/*
 * One animation step of a marker bounce. Each run measures progress from the shared start time,
 * lifts the marker's anchor accordingly, redraws the map and reposts itself on the same Handler
 * every 15 ms until the bounce ends.
 */
package com.lanritix;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;

import com.ixvimex.data.GCMarker;

final class MarkerBounceRunnable implements Runnable {
    final MarkerManager owner;
    final long startTime;

    final BounceInterpolator interpolator;
    final GCMarker overlay;
    final Handler handler;

    MarkerBounceRunnable(MarkerManager _owner, long _startTime, BounceInterpolator _interpolator, GCMarker _overlay, Handler _handler) {
        owner = _owner;

        startTime = _startTime;
        interpolator = _interpolator;

        overlay = _overlay;
        handler = _handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // remaining bounce height, falling to 0 over two seconds
        float t = Math.max(1.0F - interpolator.getInterpolation(elapsed / 2000.0F), 0.0F);

        // The vertical anchor goes from 0.9 + 14 = 14.9 at t = 1 down to 0.9 at t = 0, so the icon
        // starts far above its point.
        overlay.setAnchor(0.4F, 0.9F + 14.0F * t);
        owner.mapView.invalidate();

        if (t > 0.0) {
            handler.postDelayed(this, 15L);
        }
    }

}
