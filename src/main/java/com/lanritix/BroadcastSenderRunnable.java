/*
 * When run, sends a local broadcast with action "Gec_Event_SetMapStyle" and a fixed "message"
 * extra through LocalBroadcastManager, so only receivers in the same process get it.
 */
package com.lanritix;

import android.content.Intent;
import android.util.Log;

final class BroadcastSenderRunnable
        implements Runnable {
    final GlobalSettingsFragment settingsFragment;

    BroadcastSenderRunnable(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void run() {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("Gec_Event_SetMapStyle");
        intent.putExtra("message", "This is my message!");
        // getActivity() supplies the context, so this should run only while the fragment is
        // attached.
        android.support.v4.content.LocalBroadcastManager.getInstance(settingsFragment.getActivity()).sendBroadcast(intent);
    }
}
