/*
 * Turns wheel positions back into coordinates once a scroll stops. onScrollingFinished() reads all
 * ten wheels into the fragment's shared GridParams, converts them with
 * Utility.makeLatLonFromComponents, and stores the result in fragment.latitude and
 * fragment.longitude. It then rewrites both edit boxes and labels. Because updateWheels() later
 * re-parses those boxes, the six-decimal text becomes the value that counts.
 */
package com.lanritix;

import android.util.Log;

import com.ixvimex.support.Utility;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.osmdroid.util.GeoPoint;

final class WheelScrollListener
        implements OnWheelScrollListener {

    final MarkerCoordinatesFragment fragment;

    WheelScrollListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onScrollingStarted(WheelView wheel) {
        Log.d("MarkerCoordinatesFrag", "onScrollingStarted, wheelScrolled = " + fragment.wheelScrolled);
        // Cleared again in onScrollingFinished(). WheelChangeListener only logs it.
        fragment.wheelScrolled = true;
    }

    /**
     * Every wheel is read, not just the one that moved, so the components always describe the full
     * displayed position.
     */
    public final void onScrollingFinished(WheelView wheel) {
        fragment.wheelScrolled = false;
        // For example, latitude wheels at 45°, 30', 0'', .00 and N yield startX 45, startY 30,
        // endX 0, endY 0 and startMarker 'N'.
        Log.d("MarkerCoordinatesFrag", "onScroolling Finished, wheelScrolled = " + fragment.wheelScrolled);

        // get values from wheels
        fragment.components.startX = fragment.latDegreeWheel.getCurrentItem();
        fragment.components.startY = fragment.latMinuteWheel.getCurrentItem();
        fragment.components.endX = fragment.latSecondWheel.getCurrentItem();
        fragment.components.endY = fragment.latFractionWheel.getCurrentItem();
        // hemisphere: 0 = N, 1 = S
        if (fragment.latHemisphereWheel.getCurrentItem() == 0) {
            fragment.components.startMarker = 'N';
        } else {
            fragment.components.startMarker = 'S';
        }

        fragment.components.stepX = fragment.lonDegreeWheel.getCurrentItem();
        fragment.components.stepY = fragment.lonMinuteWheel.getCurrentItem();
        fragment.components.widthValue = fragment.lonSecondWheel.getCurrentItem();
        fragment.components.heightValue = fragment.lonFractionWheel.getCurrentItem();
        // hemisphere: 0 = W, 1 = E
        if (fragment.lonHemisphereWheel.getCurrentItem() == 0) {
            // Index 0 is W here, unlike latitude, where 0 is N and 1 is S.
            fragment.components.endMarker = 'W';
        } else {
            fragment.components.endMarker = 'E';
        }

        // update latitude, longitude and labels
        GeoPoint result = Utility.makeLatLonFromComponents(fragment.components);
        fragment.latitude = result.getLatitude();
        fragment.longitude = result.getLongitude();
        // String.format without a locale uses the default one, so the separator can be a comma;
        // updateWheels() parses with the same default locale.
        fragment.latitudeEdit.setText(String.format("%.6f", fragment.latitude));
        fragment.latitudeLabel.setText(Utility.formatCoordinateLatitudeDegreeDecimalPrime(fragment.latitude));
        fragment.longitudeEdit.setText(String.format("%.6f", fragment.longitude));
        fragment.longitudeLabel.setText(Utility.formatCoordinateLongitudeDegreeDecimalPrime(fragment.longitude));

    }
}
