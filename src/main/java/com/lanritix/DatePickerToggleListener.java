/*
 * Shows or hides the tide fragment's date picker on each click. When it opens, the picker is
 * filled from the fragment's selected time and uses the fragment's date-change listener.
 */
package com.lanritix;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class DatePickerToggleListener implements View.OnClickListener{
		private final TideInfoFragment fragment;

		DatePickerToggleListener(TideInfoFragment x)
		{
			fragment = x;
		}
		
        @Override
        public final void onClick(View v) {
                // Any state other than GONE, including INVISIBLE, falls to the else branch and
                // hides the picker.
                if(fragment.datePicker.getVisibility() == View.GONE){

                		// selectedTime is in seconds and Date takes milliseconds, so it is
                		// multiplied by 1000; the zero-based Calendar.MONTH matches what
                		// DatePicker.init expects.
                		fragment.calendar.setTime(new Date(fragment.selectedTime*1000));
                		int dayOfMonth = fragment.calendar.get(Calendar.DAY_OF_MONTH);
                		int year = fragment.calendar.get(Calendar.YEAR);
                		int month = fragment.calendar.get(Calendar.MONTH);

                        fragment.datePicker.init(year, month, dayOfMonth, fragment.dateChangedListener);
                        fragment.datePicker.setVisibility(View.VISIBLE);
                        fragment.datePicker.setEnabled(true);
                		
                        
                		fragment.datePicker.setCalendarViewShown(false);	

                        fragment.datePicker.setAlpha(.8f);
                        
                } else {
                        fragment.datePicker.setVisibility(View.GONE);
                }
        }

}
