/*
 * Click handler for the balloon's info button: it opens tide details for the marker given at
 * construction, then closes the balloon.
 */
package com.ixvimex.tide;

import android.view.View;

final class OpenTideInfoListener implements View.OnClickListener {
    final QuickInfoBalloon balloon;
    final TideMarker marker;

    OpenTideInfoListener(QuickInfoBalloon quickBallon, TideMarker tideMarker) {
        balloon = quickBallon;
        marker = tideMarker;
    }

    @Override
    public final void onClick(View view) {
        balloon.openTideInfo(marker);
        balloon.close();
    }
}
