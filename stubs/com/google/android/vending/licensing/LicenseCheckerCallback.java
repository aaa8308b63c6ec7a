package com.google.android.vending.licensing;

/**
 * Stand-in for the callback interface of the Google Play licensing library (LVL), which is not
 * served. The licence checker reports its answer through it.
 */
public interface LicenseCheckerCallback {

    /**
     * The application may be used.
     */
    public void allow(int reason);

    /**
     * The application may not be used; reason is a Policy code (Policy.RETRY when the server
     * could not be asked).
     */
    public void dontAllow(int reason);

    /**
     * The check could not be run because of an error in the application.
     */
    public void applicationError(int errorCode);
}
