/*
 * Handles taps on the coordinates line of a stop bubble. It holds the window only so it can close
 * it, and leaves the marker unchanged.
 */
package com.lanritix;

import android.view.View;

final class StopCoordinatesClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    StopCoordinatesClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    /**
     * Tapping the coordinates only calls close().
     */
    @Override
    public final void onClick(View view) {
        quickInfoWindow.close();
    }
}
