/*
 * Handles focus on the longitude edit box, mirroring LatitudeFocusListener. Gaining focus stashes
 * the shown text and clears the box. Losing focus validates the entry against the open interval
 * (-180, 180): a passing entry is written to fragment.longitude and lastLongitudeText, a failing
 * one restores the stashed text, and updateWheels() runs last.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.support.Utility;

import java.text.DecimalFormat;

final class LongitudeFocusListener implements
        View.OnFocusChangeListener {

    final MarkerCoordinatesFragment fragment;

    LongitudeFocusListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            fragment.lastLongitudeText = fragment.longitudeEdit.getText().toString();
            // The box is cleared so the user starts from empty; leaving it empty and moving away
            // brings the stashed text back.
            fragment.longitudeEdit.setText("");
        }

        if (!hasFocus) {
            // check if input is in range
            if (fragment.longitudeEdit.getText().toString().length() > 0) {
                double temp;
                try {
                    temp = Double.parseDouble(fragment.longitudeEdit.getText().toString().replace(",", "."));
                } catch (NumberFormatException e) {
                    // not a number: keep the previous text
                    temp = Double.NaN;
                }
                if (temp > -180.0 && temp < 180.0) {
                    // value correct
                    fragment.longitude = temp;
                    DecimalFormat df = new DecimalFormat("#.######");
                    // lastLongitudeText changes only on accepted input, e.g. 9.1234567 is stored
                    // as "9.123457", so later rejections fall back to it.
                    fragment.lastLongitudeText = df.format(fragment.longitude);
                    fragment.longitudeEdit.setText(fragment.lastLongitudeText);
                    fragment.longitudeLabel.setText(Utility.formatCoordinateLongitudeDegreeDecimalPrime(fragment.longitude));
                } else {
                    fragment.longitudeEdit.setText(fragment.lastLongitudeText);
                }
            } else {
                fragment.longitudeEdit.setText(fragment.lastLongitudeText);
            }
            // update wheels
            fragment.updateWheels();
        }
    }
}
