/*
 * Commits the average speed typed into the route settings speed field when the keyboard's done
 * action fires. Valid text is converted by Utility.speedMS and stored in route.averageSpeed.
 * Unparsable or empty text puts the stored speed back in the field. In every done case the soft
 * keyboard is toggled and the event is reported as handled.
 */
package com.lanritix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvimex.support.Utility;

final class RouteSpeedEditorActionListener implements TextView.OnEditorActionListener {
    final RouteSettingsFragment owner;
    RouteSpeedEditorActionListener(RouteSettingsFragment routeSettingsFragment)
    {
        this.owner = routeSettingsFragment;
    }
    public final boolean onEditorAction(TextView arg1, int actionId, KeyEvent arg3)
    {
        boolean reaction = false;
        // Any other action than done returns false and is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            if (owner.speedInput.getText().toString().length() > 0)
            {
                // Writes the field's own text back to it before parsing.
                owner.speedInput.setText(owner.speedInput.getText().toString());
                // The comma is replaced so "12,5" parses as 12.5 before speedMS converts it.
                try {
                    Float mileage = Float.parseFloat(owner.speedInput.getText().toString().replace(",","."));
                    owner.route.averageSpeed = Utility.speedMS(mileage);
                } catch (NumberFormatException e) {
                    // Bad input such as "12..5" leaves averageSpeed unchanged and replaces the
                    // text with the stored value, formatted by speedStringNumber.
                    owner.speedInput.setText(Utility.speedStringNumber(Float.valueOf(owner.route.averageSpeed).floatValue()));
                }
            }
            else
            {
                {
                    // Empty input keeps route.averageSpeed unchanged and shows it again.
                    owner.speedInput.setText(Utility.speedStringNumber(Float.valueOf(owner.route.averageSpeed).floatValue()));
                }
            }
            ((InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 0);
            reaction = true;
        }
        return reaction;
    }
}
