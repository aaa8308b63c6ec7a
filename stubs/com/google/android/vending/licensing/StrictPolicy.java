package com.google.android.vending.licensing;

/**
 * Stand-in for the strict policy of the Google Play licensing library (LVL), which is not served:
 * the policy that trusts only a licence answer the server has just given, and caches nothing.
 * The stand-in LicenseChecker never gets such an answer, so this policy has nothing to keep.
 */
public class StrictPolicy implements Policy {
}
