/*
 * Click handler for the balloon's description text: it opens the map object list through the
 * balloon, then closes the balloon.
 */
package com.ixvimex.tide;

import android.view.View;

//open the map object list
final class OpenDescriptionListListener implements View.OnClickListener {
    final QuickInfoBalloon balloon;

    OpenDescriptionListListener(QuickInfoBalloon quickBallon) {
        balloon = quickBallon;
    }

    @Override
    public final void onClick(View view) {
        balloon.openObjectList();
        balloon.close();

    }
}
