/*
 * Handles taps on the distance-and-direction line of a stop bubble. It keeps the window only so
 * the tap can close it, and the route is left unchanged.
 */
package com.lanritix;

import android.view.View;

final class StopInfoClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    StopInfoClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    /**
     * Tapping the distance text only calls close().
     */
    @Override
    public final void onClick(View view) {
        quickInfoWindow.close();
    }
}
