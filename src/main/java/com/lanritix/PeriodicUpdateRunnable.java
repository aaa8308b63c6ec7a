/*
 * Refreshes the account status on the fragment and reposts itself every 500 ms on the fragment's
 * handler. It keeps running until it is removed from that handler.
 */
package com.lanritix;

final class PeriodicUpdateRunnable
        implements Runnable {
    final GlobalSettingsFragment settingsFragment;

    PeriodicUpdateRunnable(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void run() {
        settingsFragment.updateAcStatus();
        settingsFragment.handler.postDelayed(this, 500L);
    }
}
