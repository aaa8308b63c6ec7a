/*
 * Opens the tide date picker loaded with the date of the current simulation time. If a picker is
 * already open, the press only closes it. After that, mapFragment.tideDateListener handles changes
 * to the simulation.
 */
package com.lanritix;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class TideDateClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    TideDateClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // If a picker is open, the press only closes it and does not open the date picker.
        if (mapFragment.tideDatePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideDatePicker.setVisibility(View.GONE);
        } else if (mapFragment.tideTimePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideTimePicker.setVisibility(View.GONE);
        } else {
            Calendar.getInstance();
            // simulationTime is in seconds; Date needs milliseconds.
            mapFragment.calendar.setTime(new Date(1000L * mapFragment.simulationTime));
            int i = mapFragment.calendar.get(Calendar.DATE);
            int j = mapFragment.calendar.get(Calendar.YEAR);
            int k = mapFragment.calendar.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, as DatePicker.init expects, and the change listener is
            // attached in the same call.
            mapFragment.tideDatePicker.init(j, k, i, mapFragment.tideDateListener);
            // Shown only after init, so it opens on the right date.
            mapFragment.tideDatePicker.setVisibility(View.VISIBLE);
        }
    }

}
