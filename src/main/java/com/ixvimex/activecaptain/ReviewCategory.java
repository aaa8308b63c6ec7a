/*
 * Integer constants for the seven review rating categories, 1 to 7. The private constructor means
 * the class only holds constants and is never instantiated.
 */
package com.ixvimex.activecaptain;

/**
 * The rating categories of a review, 1-based, as MarinaBase.describeProtection takes them:
 * the overall rating, then current, holding, wind and wake protection, scenery and shopping.
 */
final class ReviewCategory {
    static final int RATING = 1;
    static final int CURRENT = 2;
    static final int HOLDING = 3;
    static final int WIND = 4;
    static final int WAKE = 5;
    static final int SCENERY = 6;
    static final int SHOPPING = 7;

    private ReviewCategory() {
    }

    // Every category, in order
    static int[] values() {
        // Builds a new array on each call, so a caller may change its copy freely.
        return new int[] {RATING, CURRENT, HOLDING, WIND, WAKE, SCENERY, SHOPPING};
    }
}
