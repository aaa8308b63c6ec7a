/*
 * Implemented by the activity that hosts MarkerSettingsFragment, which calls it after its onPause
 * save.
 */
package com.lanritix;

public interface OnSettingsFinishedListener {
    void onCoordinatesConfirmed();
}
