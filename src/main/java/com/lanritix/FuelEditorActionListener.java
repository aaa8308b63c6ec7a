/*
 * Handles the Done action of the route settings fuel field. A non-empty entry is parsed and stored
 * in the route's averageFuel through Utility.fuelRateLH. An empty or unparsable entry is replaced
 * by the text of the current averageFuel. It then toggles the soft keyboard and returns true to
 * mark Done as consumed.
 */
package com.lanritix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvimex.support.Utility;

final class FuelEditorActionListener implements TextView.OnEditorActionListener {
    final RouteSettingsFragment owner;
    FuelEditorActionListener(RouteSettingsFragment routeSettingsFragment)
    {
        this.owner = routeSettingsFragment;
    }
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean reaction = false;
        // Any other action than done returns false and is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (owner.fuelInput.getText().toString().length() > 0)
            {
                owner.fuelInput.setText(owner.fuelInput.getText().toString());
                try {
                    // Commas are turned into points, so a comma-decimal entry such as 7,5 parses
                    // as 7.5.
                    Float mileage = Float.parseFloat(owner.fuelInput.getText().toString().replace(",","."));
                    owner.route.averageFuel = Utility.fuelRateLH(mileage);
                } catch (NumberFormatException e) {
                    // averageFuel is left unchanged on a parse failure, so the field shows the
                    // last stored rate again.
                    owner.fuelInput.setText(Utility.fuelRateStringNumber(Float.valueOf(owner.route.averageFuel).floatValue()));
                }
            }
            else
                owner.fuelInput.setText(Utility.fuelRateStringNumber(Float.valueOf(owner.route.averageFuel).floatValue()));
            ((InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 0);
            reaction = true;
        }
        return reaction;
    }
}
