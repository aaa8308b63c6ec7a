package andxtidelib;

/**
 * Stands in for andxtidelib's StationType (the XTide JNI wrapper, not served): the kinds of
 * station in the harmonics file.
 */
public enum StationType {
    STATION_TYPE_TIDE,
    STATION_TYPE_CURRENT,
    STATION_TYPE_ALL
}
