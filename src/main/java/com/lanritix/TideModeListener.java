package com.lanritix;

import android.graphics.Color;
import android.view.View;

final class TideModeListener implements View.OnClickListener {
	final TideInfoFragment fragment;

	TideModeListener(TideInfoFragment tideInfoFragment) {
		fragment = tideInfoFragment;
	}
	// MARK: Listener
	@Override
	public final void onClick(View v) {
		
		// Selects station time: this button takes the pressed style, the other reverts to its
		// normal look.
		fragment.useStationTimeZone = true;
		
		fragment.stationTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed_nopad);
		fragment.stationTimeButton.setTextColor(Color.WHITE);
		
		fragment.yourTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_bianco_blu);
		fragment.yourTimeButton.setTextColor(fragment.getActivity().getResources().getColor(ColorIds.blu_bottoni));
		
		// Calendar and both formats switch to the station zone before the reload, so the new
		// predictions and the event list render in it.
		fragment.calendar.setTimeZone(fragment.stationTimeZone);
		fragment.dateFormat.setTimeZone(fragment.stationTimeZone);
		fragment.timeFormat.setTimeZone(fragment.stationTimeZone);
		
		fragment.loadPredictions(fragment.selectedTime);
		fragment.rebuildListItems();
		fragment.adapter.notifyDataSetChanged();
		
	}
}
