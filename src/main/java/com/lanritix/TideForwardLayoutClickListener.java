/*
 * Same one-day step forward as TideForwardClickListener, registered as a separate listener. It
 * refreshes the stations and the date label, not the hour label.
 */
package com.lanritix;

import android.view.View;

final class TideForwardLayoutClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    TideForwardLayoutClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // Both values move forward 86400 s, so the slider position keeps its offset from the
        // start.
        mapFragment.simulationTime += 86400L;
        mapFragment.simulationStartTime += 86400L;
        // The overlay gets the new time in seconds.
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        // Seconds are converted to milliseconds for the formatter.
        mapFragment.tideDateText.setText(mapFragment.dateFormat.format(mapFragment.simulationTime * 1000L));
       
    }

}
