/*
 * Handles the cancel control of the tide simulation panel on MapFragment. Each press closes at
 * most one thing, in this order: the date picker, then the time picker, then the panel itself.
 * Closing the panel also returns the tide overlay to the present and clears the stored simulation
 * settings.
 */
package com.lanritix;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Calendar;

final class TideCancelClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    TideCancelClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // A press first closes an open date or time picker. The simulation ends only when neither
        // picker is shown.
        if (mapFragment.tideDatePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideDatePicker.setVisibility(View.GONE);
        } else if (mapFragment.tideTimePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideTimePicker.setVisibility(View.GONE);
        } else {
            mapFragment.tideSimulationLayout.setVisibility(View.GONE);
            // gpsMode 0 keeps the GPS info panel hidden; any other value shows it again when the
            // panel closes.
            if (mapFragment.gpsMode != 0) {
                mapFragment.gpsInfoLayout.setVisibility(View.VISIBLE);
            }
            // The overlay goes back to the current clock time, in seconds.
            mapFragment.tcOverlayController.updateStations(Calendar.getInstance().getTimeInMillis() / 1000L);
            SharedPreferences.Editor editor = mapFragment.preferences.edit();
            // The stored simulation state is set to off, with both times zeroed.
            editor.putBoolean("tc_simulation_on", false);
            editor.putLong("tc_simulation_time", 0L);
            editor.putLong("tc_simulation_starttime", 0L);
            // apply writes the preferences in the background, without waiting.
            editor.apply();
        }
    }

}
