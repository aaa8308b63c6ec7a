/*
 * Applies a time chosen in the tide time picker to the simulation, keeping the date and the slider
 * position, then refreshes the stations and the hour label. The fragment's shared calendar is used
 * for the work and is left set to the new moment.
 */
package com.lanritix;

import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

final class TideTimeChangedListener implements TimePicker.OnTimeChangedListener {

    final MapFragment mapFragment;

    TideTimeChangedListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onTimeChanged(TimePicker view, int hour, int minute) {
        // Keep the current date and replace only hour and minute. Seconds are reset to 0.
        mapFragment.calendar.setTime(new Date(1000L * mapFragment.simulationTime));
        int i = mapFragment.calendar.get(Calendar.DATE);
        int j = mapFragment.calendar.get(Calendar.YEAR);
        int k = mapFragment.calendar.get(Calendar.MONTH);
        // For example, 14:30:15 on 2 March with 9:05 picked becomes 09:05:00 on 2 March.
        mapFragment.calendar.set(j, k, i, hour, minute, 0);
        mapFragment.simulationTime = mapFragment.calendar.getTimeInMillis() / 1000L;
        // The slider position is kept, so the start moves with the new time.
        mapFragment.simulationStartTime = mapFragment.simulationTime - mapFragment.tideSeekBar.getProgress() * 60;
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        // Only the hour label changes here, because the date is unchanged.
        mapFragment.tideHourText.setText(mapFragment.timeFormat.format(mapFragment.simulationTime * 1000L));
        
    }

}
