/*
 * Host-activity hook that MarkerCoordinatesFragment calls from onPause() after coordinates are
 * confirmed.
 */
package com.lanritix;

public interface CoordinatesCallback {

    public void onCoordinatesConfirmed();
}
