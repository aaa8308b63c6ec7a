/*
 * Applies a date chosen in the tide date picker to the shared simulation time on MapFragment,
 * keeping the time of day and the slider position. It then updates the stations and the date
 * label. The fragment's shared calendar is used as scratch space and is left set to the new
 * moment.
 */
package com.lanritix;

import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

final class TideDateChangedListener implements DatePicker.OnDateChangedListener {

    final MapFragment mapFragment;

    TideDateChangedListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Keep the current time of day and replace only the date.
        mapFragment.calendar.setTime(new Date(1000L * mapFragment.simulationTime));
        int i = mapFragment.calendar.get(Calendar.HOUR_OF_DAY);
        int j = mapFragment.calendar.get(Calendar.MINUTE);
        int k = mapFragment.calendar.get(Calendar.SECOND);
        // For example, with 14:30:15 stored and 2 March picked, the result is 2 March 14:30:15.
        // monthOfYear is zero-based, like Calendar's month.
        mapFragment.calendar.set(year, monthOfYear, dayOfMonth, i, j, k);
        // getTimeInMillis is in milliseconds, and simulationTime is in seconds.
        mapFragment.simulationTime = mapFragment.calendar.getTimeInMillis() / 1000L;
        // Move the start so the slider still points at the new time: start = time − progress × 60.
        mapFragment.simulationStartTime = mapFragment.simulationTime - mapFragment.tideSeekBar.getProgress() * 60;
        mapFragment.tcOverlayController.updateStations(mapFragment.simulationTime);
        mapFragment.tideDateText.setText(mapFragment.dateFormat.format(mapFragment.simulationTime * 1000L));
        
    }

}
