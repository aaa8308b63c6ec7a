/*
 * Maps the tide slider to the simulation time: each position is a number of minutes after
 * simulationStartTime. Every change, whether from the user or from code, updates the stations and
 * both labels.
 */
package com.lanritix;

import android.widget.SeekBar;

final class TideSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MapFragment mapFragment;

    TideSeekBarListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each slider step is one minute past simulationStartTime. For example, progress 90 gives
        // start + 5400 s.
        mapFragment.simulationTime = progress * 60 + mapFragment.simulationStartTime;
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        // Both labels are refreshed, since minutes past the start can cross midnight.
        mapFragment.tideDateText.setText(mapFragment.dateFormat.format(mapFragment.simulationTime * 1000L));
        mapFragment.tideHourText.setText(mapFragment.timeFormat.format(mapFragment.simulationTime * 1000L));
        
    }

    /**
     * Touch start and end need no action, since every progress change is already handled.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
