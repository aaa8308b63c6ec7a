/*
 * When the fuel field gains focus, its text is cleared so entry starts empty, and the soft
 * keyboard is toggled; losing focus changes nothing.
 */
package com.lanritix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FuelFocusListener implements View.OnFocusChangeListener {
    final RouteSettingsFragment owner;
    FuelFocusListener(RouteSettingsFragment routeSettingsFragment)
    {
        this.owner = routeSettingsFragment;
    }
    public final void onFocusChange(View v, boolean hasFocus)
    {

        if (hasFocus)
        {
            owner.fuelInput.setText("");
            InputMethodManager inputManager = (InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(1, 0);

        }
    }
}
