package andxtidelib;

/**
 * Stands in for andxtidelib's StationData (the XTide JNI wrapper, not served): what
 * XTideConnector.getStationData computes for a station at a time.
 */
public class StationData {
    /** the level (or current) at the time, with its unit and "rising" or "falling" */
    public String prediction;
    public double predValue;
    /** one value a minute, from 4 hours before the time to 28 hours after it */
    public double[] predictions = new double[0];
    /**
     * highs and lows (for currents: max flood, max ebb and slacks) in that span, with the sun's
     * and moon's rises and sets and the moon's phases, by time
     */
    public Event[] events = new Event[0];
    /** the station's zone, as in the harmonics file (":Area/City") */
    public String timezone;
    public double prevMaxMinValue;
    public double nextMaxMinValue;
    public boolean rising;
    /** direction of a current at the time (flood or ebb direction), radians from north */
    public double radians;
}
