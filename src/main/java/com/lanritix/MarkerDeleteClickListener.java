/*
 * Switches navigation for the route shown in the info window. A route in mode 2 gets a navigation
 * session started, any other mode has its session stopped, and the window then closes.
 * QuickInfoWindow.onOpen picks this button's icon by the same mode test.
 */
package com.lanritix;

import android.view.View;

final class MarkerDeleteClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    MarkerDeleteClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    @Override
    public final void onClick(View view) {
        if (quickInfoWindow.stopItem.route.mode == 2)
            RouteManager.getInstance().startNavigationSession(quickInfoWindow.stopItem.route);
        else
            RouteManager.getInstance().stopNavigationSession(quickInfoWindow.stopItem.route);

        quickInfoWindow.close();
    }
}
