/*
 * Acts only when the user lifts off the seek bar: it reads the final progress, raises 0 to 1 and
 * logs the result. Progress changes during the drag and the start of the drag are ignored.
 */
package com.lanritix;

import android.util.Log;
import android.widget.SeekBar;

final class SettingsSeekBarListener
        implements SeekBar.OnSeekBarChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsSeekBarListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int Progress = seekBar.getProgress();
        // Example: released at 0 it logs 1; released at 5 it logs 5.
        if (Progress == 0)
            Progress = 1;

        Log.i("GlobalSettingsFragment", "The SeekBar vakue is " + Progress);
    }
}
