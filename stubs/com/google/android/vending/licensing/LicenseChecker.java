package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence checker of the Google Play licensing library (LVL), which is not
 * served (and the Play licensing service it asks is not on this machine). It always refuses:
 * every check answers dontAllow(Policy.NOT_LICENSED), later, on the main thread, as an answer
 * from the licensing service would come. There is no key, setting or call that makes it allow.
 */
public class LicenseChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The policy and the app's public key are taken as the library takes them; with no licence
     * server to answer, neither is ever used.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /**
     * Posts the refusal to the callback on the main thread.
     */
    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        // The real checker can allow from a cached licence its policy holds, or asks the Play
        // licensing service; this one always refuses.
        handler.post(new Runnable() {
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    /**
     * Drops the answers not yet delivered, so no callback reaches a destroyed activity.
     */
    public synchronized void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
