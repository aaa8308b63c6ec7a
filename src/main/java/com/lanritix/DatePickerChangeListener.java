/*
 * Applies a date picked in the DatePicker to the tide fragment while keeping the previously
 * selected time of day. It then refreshes station data, chart, seekbars and event list through the
 * fragment's shared fields.
 */
package com.lanritix;

import android.widget.DatePicker;

import andxtidelib.XTideConnector;

import java.util.Calendar;
import java.util.Date;

final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

	final TideInfoFragment fragment;
	
	DatePickerChangeListener(TideInfoFragment x)
	{
		fragment = x;
	}
	
	@Override
	public final void onDateChanged(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
		
		//Setting the date without changing the time
		fragment.calendar.setTime(new Date(fragment.selectedTime*1000));
		// The calendar carries the fragment's chosen time zone, so hour, minute and second are
		// read in that zone; for example, 14:30:00 stays 14:30:00 on the new day.
		int hour = fragment.calendar.get(Calendar.HOUR_OF_DAY);
		int min = fragment.calendar.get(Calendar.MINUTE);
		int sec = fragment.calendar.get(Calendar.SECOND);
		fragment.calendar.set(year, monthOfYear, dayOfMonth, hour, min, sec); //Sets with old hours, new date

		fragment.selectedTime = fragment.calendar.getTimeInMillis()/1000; //Obtain the selected time in terms of secs from 0:00 1/1/1970
		// Data must be fetched for the new instant before loadPredictions reads
		// station.stationData.predictions.
		XTideConnector.getInstance().getStationData(fragment.station.stationData, fragment.station.stationInfo, fragment.selectedTime, fragment.predictionHours);
	
		fragment.currentTime = Calendar.getInstance().getTime().getTime()/1000;
		
		fragment.loadPredictions(fragment.selectedTime);
		
        // Moving the progress away and back makes the seekbar report a change, so the readout text
        // is refreshed for the new data.
        int prev = fragment.progressBar.getProgress();
        fragment.progressBar.setProgress(prev + 1);
        fragment.progressBar.setProgress(prev);
        
		fragment.updateViewport();
		fragment.updateProgressBar();

		fragment.rebuildListItems();
		fragment.adapter.notifyDataSetChanged();
		
		
		long l = 1000;
		fragment.dateText.setText(fragment.dateFormat.format(fragment.selectedTime*l));

	}

}
