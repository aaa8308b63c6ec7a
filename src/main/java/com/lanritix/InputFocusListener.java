/*
 * When the global settings fuel field gains focus, this listener clears the field and toggles the
 * soft keyboard open. FuelRateEditorListener then stores or restores a value when done is pressed.
 */
package com.lanritix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusListener
implements View.OnFocusChangeListener
{
	final GlobalSettingsFragment owner;
	
	 InputFocusListener(GlobalSettingsFragment globalsettingsfragment)
    {
        owner = globalsettingsfragment;
    }
	 
	 public final void onFocusChange(View view, boolean hasfocus)
     {
         // Losing focus does nothing, so text left in the field stays as typed.
         if(hasfocus)
         {
         	// Clear text on the input area
         	owner.fuelField.setText("");
             InputMethodManager inputmethodmanager = (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
             inputmethodmanager.toggleSoftInput(1, 0);
         }
     }
}
