/*
 * Handles the keyboard's done action on the global settings fuel field. Typed text is parsed,
 * converted through Utility.fuelRateLH, kept in the fragment's unitPrefs.defaultFuel and queued on
 * its prefs editor. Empty or unparseable text puts the formatted stored default back. Either way
 * the soft keyboard is toggled and the action is reported as consumed.
 */
package com.lanritix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvimex.support.Utility;

final class FuelRateEditorListener
implements TextView.OnEditorActionListener
{
	final GlobalSettingsFragment owner;
	
	FuelRateEditorListener(GlobalSettingsFragment globalsettingsfragment)
    {
        owner = globalsettingsfragment;
    }
	 
	 public final boolean onEditorAction(TextView texteditor, int i, KeyEvent keyevent)
     { 
		  
         boolean flag = false;
         // Only the done action is handled. Other ids return false so default handling still runs.
         if(i == EditorInfo.IME_ACTION_DONE)
         {
         	// The field is normally empty here after InputFocusListener cleared it on focus, so
         	// pressing done without typing restores the stored default.
         	if(owner.fuelField.getText().toString().length()>0){
         		owner.fuelField.setText(owner.fuelField.getText().toString());
         		// A comma becomes a dot, so "12,5" parses as 12.5. Text that is not a number
         		// gets the stored default back.
         		try {
         			Float fuelff = Float.parseFloat(owner.fuelField.getText().toString().replace(",", "."));
         			// The parsed number is passed through fuelRateLH before storage, and the field
         			// later shows the stored value back through fuelRateStringNumber.
         			Float fuellph = Utility.fuelRateLH(fuelff);
         			// defaultFuel changes in memory at once, so FuelUnitChangeListener formats the
         			// new value even if the editor has not been saved yet.
         			owner.unitPrefs.defaultFuel = fuellph;
         			// Only put on the shared editor, with no commit or apply here, so the value
         			// reaches disk only when the owner of prefsEditor saves it.
         			owner.unitPrefs.prefsEditor.putFloat("routemanager_fuel", owner.unitPrefs.defaultFuel);
         		} catch (NumberFormatException e) {
         			owner.fuelField.setText( Utility.fuelRateStringNumber( owner.unitPrefs.defaultFuel ));
         		}
	        }
	        else{
	        	owner.fuelField.setText( Utility.fuelRateStringNumber( owner.unitPrefs.defaultFuel ));
	        }
       	 	InputMethodManager inputmethodmanager = (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
       	 	// This toggles rather than hides: the keyboard that InputFocusListener opened on focus
       	 	// is closed again.
       	 	inputmethodmanager.toggleSoftInput(2, 0);
         	// Returning true marks the done action as handled, so the default editor action does
         	// not also run.
         	flag = true;  	 
         }
         return flag;
     }

}
