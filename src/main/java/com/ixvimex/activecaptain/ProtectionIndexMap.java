/*
 * Builds a table, once when the class loads, that turns a 1-based review category number into the
 * case numbers 1 to 7 that describeProtection switches on. Each entry is set in its own try block,
 * so a category constant missing at run time leaves only that slot at 0 and the rest are still
 * filled.
 */
package com.ixvimex.activecaptain;

// Maps a ReviewCategory constant (1-based) to the case in MarinaBase.describeProtection
final class ProtectionIndexMap {
    /**
     * Sized by the number of ReviewCategory values. Any slot never assigned stays 0 and reaches
     * the default case.
     */
    static final int[] CASES = new int[ReviewCategory.values().length];

    static {
        try {
            CASES[ReviewCategory.RATING - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.CURRENT - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.HOLDING - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.WIND - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.WAKE - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.SCENERY - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CASES[ReviewCategory.SHOPPING - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
