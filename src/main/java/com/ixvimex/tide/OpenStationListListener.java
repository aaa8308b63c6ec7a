/*
 * Click handler for the balloon's station name: it asks the balloon to open the map object list,
 * then closes the balloon.
 */
package com.ixvimex.tide;

import android.view.View;

//open the map object list
final class OpenStationListListener implements View.OnClickListener {
    final QuickInfoBalloon balloon;

    OpenStationListListener(QuickInfoBalloon quickBallon) {
        balloon = quickBallon;
    }

    @Override
    public final void onClick(View view) {
        balloon.openObjectList();
        balloon.close();

    }
}
