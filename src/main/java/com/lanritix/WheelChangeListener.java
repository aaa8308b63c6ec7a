/*
 * Logs every wheel index change together with the fragment's wheelScrolled flag. It doesn't touch
 * the coordinates, which WheelScrollListener recomputes once scrolling ends.
 */
package com.lanritix;

import android.util.Log;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class WheelChangeListener
        implements OnWheelChangedListener {

    final MarkerCoordinatesFragment fragment;

    WheelChangeListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.d("MarkerCoordinatesFrag", "onChanged, wheelScrolled = " + fragment.wheelScrolled);
        if (fragment.wheelScrolled) {

        }
    }
}
