/*
 * Opens the tide time picker loaded with the hour and minute of the current simulation time. If a
 * picker is already open, the press only closes it. After that, mapFragment.tideTimeListener
 * receives the user's changes.
 */
package com.lanritix;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class TideHourClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    TideHourClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // If a picker is already open, the press closes it instead of opening the time picker.
        if (mapFragment.tideDatePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideDatePicker.setVisibility(View.GONE);
        } else if (mapFragment.tideTimePicker.getVisibility() == View.VISIBLE) {
            mapFragment.tideTimePicker.setVisibility(View.GONE);
        } else {
            Calendar.getInstance();
            // The fragment's shared calendar is reused as scratch space; simulationTime in seconds
            // becomes milliseconds for the Date.
            mapFragment.calendar.setTime(new Date(1000L * mapFragment.simulationTime));
            // HOUR_OF_DAY gives 0 to 23, the range setCurrentHour takes.
            int i = mapFragment.calendar.get(Calendar.HOUR_OF_DAY);
            int j = mapFragment.calendar.get(Calendar.MINUTE);
            // The listener is attached after hour and minute are loaded, so on the first open
            // these setters do not reach it.
            mapFragment.tideTimePicker.setCurrentHour(i);
            mapFragment.tideTimePicker.setCurrentMinute(j);
            mapFragment.tideTimePicker.setOnTimeChangedListener(mapFragment.tideTimeListener);
            mapFragment.tideTimePicker.setVisibility(View.VISIBLE);
        }
    }

}
