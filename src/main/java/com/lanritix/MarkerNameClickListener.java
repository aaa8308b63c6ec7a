/*
 * Handles a tap on the route name in the info window. The intent carries no extras, so nothing
 * tells the list which route was tapped.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

final class MarkerNameClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    MarkerNameClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    @Override
    public final void onClick(View view) {
        // Opens the object list from the bubble view's context, then calls close().
        Intent intent = new Intent(quickInfoWindow.getView().getContext(), MapObjectListActivity.class);
        quickInfoWindow.getView().getContext().startActivity(intent);
        quickInfoWindow.close();
    }
}
