/*
 * Same one-day step back as TideRewindClickListener, under a separate listener registration. Only
 * the stations and the date label are refreshed.
 */
package com.lanritix;

import android.view.View;

final class TideRewindLayoutClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    TideRewindLayoutClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // Times are in seconds. Both move back 86400 s, so the slider position still maps to the
        // same time of day.
        mapFragment.simulationTime -= 86400L;
        mapFragment.simulationStartTime -= 86400L;
        // The stations get the new time in seconds, as in the other tide listeners.
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        // Seconds times 1000 gives the milliseconds the formatter takes.
        mapFragment.tideDateText.setText(mapFragment.dateFormat.format(mapFragment.simulationTime * 1000L));
        
    }

}
