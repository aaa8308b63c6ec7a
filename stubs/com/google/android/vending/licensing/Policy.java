package com.google.android.vending.licensing;

/**
 * Stand-in for the policy of the Google Play licensing library (LVL), which is not served: only
 * the response codes that the licence checker answers and the licence callback tests.
 */
public interface Policy {

    /**
     * The licence server could not be reached or answered that it should be asked again later.
     */
    public static final int RETRY = 291;

    /**
     * The licence server answered that this user holds no licence for the application.
     */
    public static final int NOT_LICENSED = 561;
}
