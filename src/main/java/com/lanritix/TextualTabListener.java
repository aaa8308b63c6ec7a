/*
 * Switches the fragment to the text tab. It clears showGraph, restyles the tabs and reruns the
 * usual refresh sequence; with showGraph false, rebuildListItems also adds half-hourly entries.
 */
package com.lanritix;

import android.view.View;

import java.util.Calendar;

final class TextualTabListener implements View.OnClickListener {
	final TideInfoFragment fragment;
	
	TextualTabListener(TideInfoFragment x){
		fragment = x;
	}
	
	@Override
	public final void onClick(View v){

		fragment.showGraph = false;
		
		fragment.updateTabs();
		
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
