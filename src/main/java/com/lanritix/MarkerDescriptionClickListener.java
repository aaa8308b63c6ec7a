/*
 * Handles a tap on the route description in the info window. It starts MapObjectListActivity from
 * the bubble view's context with a plain intent that carries no extras.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

final class MarkerDescriptionClickListener
        implements android.view.View.OnClickListener {
    final QuickInfoWindow quickInfoWindow;

    MarkerDescriptionClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent;
        // Same action as tapping the name: opens MapObjectListActivity, then calls close().
        intent = new Intent(quickInfoWindow.getView().getContext(), MapObjectListActivity.class);
        quickInfoWindow.getView().getContext().startActivity(intent);
        // Closing after startActivity takes the bubble off the map while the list opens.
        quickInfoWindow.close();
    }
}
