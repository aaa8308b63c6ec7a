/*
 * Handles focus on the latitude edit box. On gaining focus it stores the shown text in
 * lastLatitudeText and empties the box for fresh typing. On losing focus it applies the same range
 * check as LatitudeEditorListener, restores the stored text when the input is empty or rejected,
 * and then calls updateWheels().
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.support.Utility;

import java.text.DecimalFormat;

final class LatitudeFocusListener
        implements View.OnFocusChangeListener {

    final MarkerCoordinatesFragment fragment;

    LatitudeFocusListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Saving the text before clearing the box is what lets an abandoned edit fall back to
            // the previous value.
            fragment.lastLatitudeText = fragment.latitudeEdit.getText().toString();
            fragment.latitudeEdit.setText("");
        }

        if (!hasFocus) {
            // check if input is in range
            if (fragment.latitudeEdit.getText().toString().length() > 0) {
                double temp;
                try {
                    temp = Double.parseDouble(fragment.latitudeEdit.getText().toString().replace(",", "."));
                } catch (NumberFormatException e) {
                    // not a number: keep the previous text
                    temp = Double.NaN;
                }
                // This is the same strict (-70, 70) test as in the editor listener; keep the two
                // in step when changing the range, along with the 70-item degree wheel.
                if (temp > -70.0 && temp < 70.0) {
                    // value correct
                    fragment.latitude = temp;
                    DecimalFormat df = new DecimalFormat("#.######");
                    fragment.lastLatitudeText = df.format(fragment.latitude);
                    fragment.latitudeEdit.setText(fragment.lastLatitudeText);
                    fragment.latitudeLabel.setText(Utility.formatCoordinateLatitudeDegreeDecimalPrime(fragment.latitude));
                } else {
                    fragment.latitudeEdit.setText(fragment.lastLatitudeText);
                }
            } else {
                fragment.latitudeEdit.setText(fragment.lastLatitudeText);
            }
            // update wheels
            fragment.updateWheels();
        }
    }
}
