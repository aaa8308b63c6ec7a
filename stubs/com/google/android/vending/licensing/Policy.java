package com.google.android.vending.licensing;

/**
 * Stand-in for the policy of the Google Play licensing library (LVL), which is not served: only
 * the response code that the licence callback tests.
 */
public interface Policy {

    /**
     * The licence server could not be reached or answered that it should be asked again later.
     */
    public static final int RETRY = 291;
}
