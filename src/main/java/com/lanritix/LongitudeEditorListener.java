/*
 * Longitude counterpart of LatitudeEditorListener. On Done, Next or Go it accepts text strictly
 * between -180 and 180, stores it in fragment.longitude and writes it back reformatted; otherwise
 * it restores lastLongitudeText. It then calls updateWheels(), which re-reads both edit boxes,
 * while Send is consumed with no effect.
 */
package com.lanritix;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixvimex.support.Utility;

import java.text.DecimalFormat;

final class LongitudeEditorListener
        implements TextView.OnEditorActionListener {

    final MarkerCoordinatesFragment fragment;

    LongitudeEditorListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean dealedwithit = false;

        Log.i("MarkerCoordinatesFrag", "onEditorAction Longitude" + actionId);
        // Send is claimed so that it does nothing at all; no value is read or stored.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            //do nothing, consumed
            dealedwithit = true;
        }

        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO) {

            // check if input is in range
            if (fragment.longitudeEdit.getText().toString().length() > 0) {
                double temp;
                try {
                    // The comma becomes a point before parsing, so "8,5" is read as 8.5; text that
                    // still fails to parse yields NaN.
                    temp = Double.parseDouble(fragment.longitudeEdit.getText().toString().replace(",", "."));
                } catch (NumberFormatException e) {
                    // not a number: keep the previous text
                    temp = Double.NaN;
                }
                // 180 and -180 themselves are rejected, as is NaN; the 180-item degree wheel
                // likewise stops at 179.
                if (temp > -180.0 && temp < 180.0) {
                    // value correct
                    fragment.longitude = temp;
                    DecimalFormat df = new DecimalFormat("#.######");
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

            dealedwithit = true;
        }
        // An action id of 0 (the value of KeyEvent.ACTION_DOWN) skips validation and only re-syncs
        // the wheels from the current text.
        if (actionId == KeyEvent.ACTION_DOWN) {
            Log.i("MarkerCoordinatesFrag", "onEditorAction Longitude : Here I would call update wheels");
            fragment.updateWheels();
            dealedwithit = true;
        }

        return dealedwithit;
    }
}
