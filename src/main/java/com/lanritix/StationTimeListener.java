package com.lanritix;

import android.graphics.Color;
import android.view.View;

import java.util.Calendar;

/**
 * Switches to the device time zone. The calendar and both formatters change together, then
 * everything is rebuilt, since axis labels and list dates depend on them. The choice is saved by
 * the fragment's onPause().
 */
final class StationTimeListener implements View.OnClickListener{
		final TideInfoFragment fragment;
		
		StationTimeListener(TideInfoFragment x)
		{			fragment = x;
		}
		
	@Override
	public final void onClick(View v) {

		fragment.useStationTimeZone = false;
		
		fragment.yourTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed_nopad);
		
		fragment.yourTimeButton.setTextColor(Color.WHITE);
		
		fragment.stationTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_bianco_blu);
       
		fragment.stationTimeButton.setTextColor(fragment.getActivity().getResources().getColor(ColorIds.blu_bottoni));
		
		
		fragment.calendar.setTimeZone(fragment.deviceTimeZone);
		fragment.dateFormat.setTimeZone(fragment.deviceTimeZone);
		fragment.timeFormat.setTimeZone(fragment.deviceTimeZone);
		

		fragment.currentTime = Calendar.getInstance().getTime().getTime()/1000;
		
		fragment.loadPredictions(fragment.selectedTime);

        int prev = fragment.progressBar.getProgress();
        fragment.progressBar.setProgress(prev + 1);
        fragment.progressBar.setProgress(prev);
        
		fragment.updateViewport();
		fragment.updateProgressBar();
		fragment.rebuildListItems();
		
		fragment.adapter.notifyDataSetChanged();
		
	}
}
