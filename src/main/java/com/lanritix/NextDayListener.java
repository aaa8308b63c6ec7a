/*
 * Click handler that advances the tide fragment by 86400 seconds. It then refetches the station
 * data for the new time, reloads predictions, rebuilds the event list, refreshes the adapter and
 * updates the date text.
 */
package com.lanritix;

import android.view.View;

import andxtidelib.XTideConnector;

final class NextDayListener implements View.OnClickListener {
	final TideInfoFragment fragment;

	NextDayListener(TideInfoFragment tideInfoFragment) {
		fragment = tideInfoFragment;
	}
	// MARK: Listener
	@Override
	public final void onClick(View v) {
		
		fragment.selectedTime = fragment.selectedTime + 86400;
		XTideConnector.getInstance().getStationData(fragment.station.stationData, fragment.station.stationInfo, 
				fragment.selectedTime, fragment.predictionHours);
		fragment.loadPredictions(fragment.selectedTime);
		fragment.rebuildListItems();
		fragment.adapter.notifyDataSetChanged();
		// The long literal forces the seconds-to-milliseconds product into long arithmetic before
		// formatting.
		fragment.dateText.setText(fragment.dateFormat.format((fragment.selectedTime)*1000l));
		
	}
}
