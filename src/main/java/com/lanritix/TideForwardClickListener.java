/*
 * Moves the tide simulation one day forward and refreshes the stations and the date label. The
 * hour label is not changed here.
 */
package com.lanritix;

import android.view.View;

final class TideForwardClickListener implements View.OnClickListener {

    /**
     * Holds the shared simulationTime and simulationStartTime that move together.
     */
    final MapFragment mapFragment;

    TideForwardClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // Times are in seconds. Both move forward one day (86400 s), so the slider offset from the
        // start is kept.
        mapFragment.simulationTime += 86400L;
        mapFragment.simulationStartTime += 86400L;
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        // The formatter takes milliseconds, hence times 1000.
        mapFragment.tideDateText.setText(mapFragment.dateFormat.format(mapFragment.simulationTime * 1000L));
        
    }

}
