package andxtidelib;

/**
 * Stands in for andxtidelib's units enum (the XTide JNI wrapper, not served): the unit of the
 * tide levels that XTideConnector returns. Currents are always in knots.
 */
public enum Units {
    METERS,
    FEET
}
