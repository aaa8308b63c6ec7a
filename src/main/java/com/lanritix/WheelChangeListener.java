package com.lanritix;

import android.util.Log;

import kankan.wheel.widget.b_2;

final class WheelChangeListener
        implements b_2 {

    final MarkerCoordinatesFragment fragment;

    WheelChangeListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only logs. Coordinates are read when a scroll finishes, in WheelScrollListener.
     */
    public final void a() {
        Log.d("MarkerCoordinatesFrag", "onChanged, wheelScrolled = " + fragment.wheelScrolled);
        if (fragment.wheelScrolled) {

        }
    }
}
