/*
 * Validates a typed latitude when the keyboard action is Done, Next or Go. Accepted text becomes
 * fragment.latitude and is written back reformatted, while empty, unparsable or out-of-range text
 * is replaced by lastLatitudeText. Every path that claims the action, except Send, ends in
 * updateWheels(), which re-reads the edit box, so the box's text decides the wheel positions.
 */
package com.lanritix;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixvimex.support.Utility;

import java.text.DecimalFormat;

final class LatitudeEditorListener
        implements TextView.OnEditorActionListener {

    final MarkerCoordinatesFragment fragment;

    LatitudeEditorListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returning true stops TextView's default handling, so on Done or Next the keyboard stays open
     * and focus does not move on its own.
     */
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //Return true if you have consumed the action, else false.

        boolean dealedwithit = false;

        Log.i("MarkerCoordinatesFrag", "onEditorAction" + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            //do nothing, consumed
            dealedwithit = true;
        }

        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO) {

            Log.i("MarkerCoordinatesFrag", "onEditorAction Latitude : Here I would call update wheels");

            if (fragment.latitudeEdit.getText().toString().length() > 0) {
                double temp;
                try {
                    // A comma is accepted as the decimal separator: "-12,3456789" parses to
                    // -12.3456789, which passes the range test and is shown as "-12.345679".
                    temp = Double.parseDouble(fragment.latitudeEdit.getText().toString().replace(",", "."));
                } catch (NumberFormatException e) {
                    // not a number: keep the previous text
                    temp = Double.NaN;
                }
                // The bounds are strict, so 70 and -70 are rejected. NaN fails both comparisons,
                // so unparsable text lands in the else branch.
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

            dealedwithit = true;
        }

        // KeyEvent.ACTION_DOWN is 0, so this matches an action id of 0; the wheels are refreshed
        // from the current text without the range check.
        if (actionId == KeyEvent.ACTION_DOWN) {
            Log.i("MarkerCoordinatesFrag", "onEditorAction Latitude: Here I would call update wheels");
            fragment.updateWheels();
            dealedwithit = true;
        }

        return dealedwithit;
    }
}
