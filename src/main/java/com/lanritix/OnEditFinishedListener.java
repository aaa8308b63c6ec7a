/*
 * Implemented by the activity that hosts MarkerPhotoFragment, which calls it after saving in
 * onPause.
 */
package com.lanritix;

public interface OnEditFinishedListener {
    void onCoordinatesConfirmed();
}
