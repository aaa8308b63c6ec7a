package andxtidelib;

/**
 * Stands in for andxtidelib's StationInfo (the XTide JNI wrapper, not served): one station of
 * the harmonics file.
 */
public class StationInfo {
    public String name;
    public StationType type;
    /** a reference station, with its own harmonic constants; false for a subordinate station */
    public boolean reference;
    /** the record number in the harmonics file */
    public long id;
    public Location location;

    public static class Location {
        public double latitude;
        public double longitude;
    }

    // What the predictions need, from the station's record.
    HarmonicsDatabase database;
    String levelUnits;
    double zoneHours;
    double datum;
    double ebbDirection;
    double floodDirection;
    String timezone;
    /** subordinate station: its reference and the offsets of its lows (min) and highs (max) */
    StationInfo referenceStation;
    long minTimeAdd;
    double minLevelAdd;
    double minLevelMultiply;
    long maxTimeAdd;
    double maxLevelAdd;
    double maxLevelMultiply;
}
