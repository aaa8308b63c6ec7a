/*
 * Lookup tables, filled once when the class is loaded, that turn AcMode ids and AcStatus values
 * into getField case numbers. Both tables are read at value - 1.
 */
package com.ixvimex.activecaptain;

// Maps an attribute id (1-based) and an AcStatus value (1-based) to the cases of
// PointOfInterest.getField
final class EnumIndexMap {
    /**
     * One slot per attribute id. The ids follow PointOfInterest's fields in their order, and
     * getField's cases 1 to 128 are these ids, so each id maps to itself.
     */
    static final int[] modeOrdinals = new int[128];
    /**
     * One slot per AcStatus value. NONE keeps 0, which no case of getField handles.
     */
    static final int[] stateOrdinals = new int[7];

    static {
        // Slot i holds i + 1, so id 1 (DESCRIPTION) reads slot 0 and gets case 1.
        for (int i = 0; i < modeOrdinals.length; i++) {
            modeOrdinals[i] = i + 1;
        }
        // Example: a TEXT attribute (status 5) reads slot 4 and gets case 1. NONE (status 1) reads
        // slot 0, which is left at 0.
        stateOrdinals[AcStatus.TEXT - 1] = 1;
        stateOrdinals[AcStatus.YES_NO - 1] = 2;
        stateOrdinals[AcStatus.DATE - 1] = 3;
        stateOrdinals[AcStatus.FLAG - 1] = 4;
        stateOrdinals[AcStatus.NUMBER - 1] = 5;
        stateOrdinals[AcStatus.MEASUREMENT - 1] = 6;
    }
}
