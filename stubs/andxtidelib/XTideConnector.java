package andxtidelib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.shredzone.commons.suncalc.MoonPhase;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

/**
 * Stands in for andxtidelib's XTideConnector (the XTide JNI wrapper, not served): predictions
 * from a station's harmonic constants. The level at a time is the datum plus, for each
 * constituent, amplitude * node factor * cos(speed * hours since the start of the year +
 * equilibrium argument - epoch), with the year's node factors and equilibrium arguments from
 * the harmonics file (times in the zone the constants are given for). A subordinate station
 * takes its reference station's highs and lows, moved by its time offsets and scaled by its level
 * offsets, with a half-cosine between them. Events are the turning points of the curve, and
 * the sun's and moon's rises and sets at the station and the moon's four phases, which the
 * served package commons-suncalc computes.
 */
public class XTideConnector {
    private static final double FOOT = 0.3048;
    private static final long HOUR = 3600;
    private static final long STEP = 600;
    private static final MoonPhase.Phase[] PHASES = { MoonPhase.Phase.NEW_MOON, MoonPhase.Phase.FIRST_QUARTER,
            MoonPhase.Phase.FULL_MOON, MoonPhase.Phase.LAST_QUARTER };
    private static final String[] PHASE_NAMES = { "New moon", "First quarter", "Full moon", "Last quarter" };
    private static XTideConnector instance;

    private Units units = Units.METERS;
    private int cachedYear;
    private long yearStart = 1;
    private long yearEnd;

    public static synchronized XTideConnector getInstance() {
        if (instance == null) instance = new XTideConnector();
        return instance;
    }

    public synchronized void setUnits(Units units) {
        this.units = units;
    }

    /**
     * Fills data for station at time (seconds since 1970): the level and whether it is rising,
     * the extremes before and after it, the predictions a minute apart from 4 hours before the
     * time to 28 hours after it (the span the tide graph shows, whatever the hours asked for),
     * and the events of that span (the sun's and moon's listed plainly, as details).
     */
    public synchronized void getStationData(StationData data, StationInfo station, long time, int hours) {
        Curve curve = new Curve(station, time - 30 * HOUR, time + 30 * HOUR);
        long from = time - 4 * HOUR;
        long to = time + 28 * HOUR;
        boolean current = station.type == StationType.STATION_TYPE_CURRENT;

        double[] predictions = new double[(int) ((to - from) / 60) + 1];
        for (int i = 0; i < predictions.length; i++) {
            predictions[i] = output(station, curve.at(from + 60L * i));
        }

        List<Event> events = new ArrayList<Event>();
        double[] prev = null;
        double[] next = null;
        for (double[] e : curve.extremes) {
            long t = (long) e[0];
            if (t <= time) prev = e;
            else if (next == null) next = e;
            if (t < from || t > to) continue;
            String name;
            if (!current) name = e[2] > 0 ? "High tide" : "Low tide";
            else if (e[2] > 0 && e[1] > 0) name = "Max flood";
            else if (e[2] < 0 && e[1] < 0) name = "Max ebb";
            else continue;
            events.add(new Event(text(station, output(station, e[1])) + ", " + name, new Date(t * 1000), EventType.EVENT_TYPE_NORMAL));
        }
        if (current) {
            for (int i = 1; i < predictions.length; i++) {
                if ((predictions[i - 1] < 0) != (predictions[i] < 0)) {
                    double f = predictions[i - 1] / (predictions[i - 1] - predictions[i]);
                    long t = from + Math.round(60 * (i - 1 + f));
                    events.add(new Event(predictions[i] >= 0 ? "Slack, Flood begins" : "Slack, Ebb begins", new Date(t * 1000), EventType.EVENT_TYPE_NORMAL));
                }
            }
        }
        double latitude = station.location.latitude;
        double longitude = station.location.longitude;
        for (long at = from; at <= to; ) {
            SunTimes sun = SunTimes.compute().on(new Date(at * 1000)).at(latitude, longitude).execute();
            at = riseAndSet(events, at, to, sun.getRise(), "Sunrise", sun.getSet(), "Sunset");
        }
        for (long at = from; at <= to; ) {
            MoonTimes moon = MoonTimes.compute().on(new Date(at * 1000)).at(latitude, longitude).execute();
            at = riseAndSet(events, at, to, moon.getRise(), "Moonrise", moon.getSet(), "Moonset");
        }
        for (int i = 0; i < PHASES.length; i++) {
            Date phase = MoonPhase.compute().phase(PHASES[i]).on(new Date(from * 1000)).execute().getTime();
            if (phase.getTime() <= to * 1000) events.add(new Event(PHASE_NAMES[i], phase, EventType.EVENT_TYPE_DETAIL));
        }
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return a.getDate().compareTo(b.getDate());
            }
        });

        double value = output(station, curve.at(time));
        data.predValue = value;
        data.rising = output(station, curve.at(time + 60)) > value;
        data.prevMaxMinValue = prev == null ? value : output(station, prev[1]);
        data.nextMaxMinValue = next == null ? value : output(station, next[1]);
        data.prediction = text(station, value) + ", " + (data.rising ? "rising" : "falling");
        data.predictions = predictions;
        data.events = events.toArray(new Event[events.size()]);
        data.timezone = station.timezone;
        data.radians = 0;
        if (current) {
            double direction = direction(station, value >= 0);
            if (direction >= 0 && direction <= 360) data.radians = Math.toRadians(direction);
        }
    }

    /**
     * Adds the next rise and the next set from at (within a day; none where the body stays up or
     * down) that are not after to; returns the time to look on from: after the later of them.
     */
    private static long riseAndSet(List<Event> events, long at, long to, Date rise, String riseName, Date set, String setName) {
        if (rise == null && set == null) return at + 24 * HOUR;
        long later = at;
        if (rise != null) {
            if (rise.getTime() <= to * 1000) events.add(new Event(riseName, rise, EventType.EVENT_TYPE_DETAIL));
            later = Math.max(later, rise.getTime() / 1000);
        }
        if (set != null) {
            if (set.getTime() <= to * 1000) events.add(new Event(setName, set, EventType.EVENT_TYPE_DETAIL));
            later = Math.max(later, set.getTime() / 1000);
        }
        return later + 60;
    }

    private double direction(StationInfo station, boolean flood) {
        double d = flood ? station.floodDirection : station.ebbDirection;
        if ((d < 0 || d > 360) && station.referenceStation != null) {
            d = flood ? station.referenceStation.floodDirection : station.referenceStation.ebbDirection;
        }
        return d;
    }

    private String text(StationInfo station, double value) {
        String unit = station.type == StationType.STATION_TYPE_CURRENT ? "knots" : units == Units.FEET ? "ft" : "m";
        return String.format(Locale.US, "%.2f %s", value, unit);
    }

    /** A level in the station's units to the units asked for (currents stay in knots). */
    private double output(StationInfo station, double v) {
        if (station.type == StationType.STATION_TYPE_CURRENT) return v;
        return convert(v, station.levelUnits, units == Units.FEET ? "feet" : "meters");
    }

    private static double convert(double v, String from, String to) {
        if (from.equals("feet") && to.equals("meters")) return v * FOOT;
        if (from.equals("meters") && to.equals("feet")) return v / FOOT;
        return v;
    }

    /** The level of a reference station at time, in its own units. */
    private double harmonic(StationInfo s, long time) {
        HarmonicsDatabase db = s.database;
        float[][] c = db.constants(s);
        long local = time + Math.round(s.zoneHours * HOUR);
        int year = yearOf(local);
        float[][] y = db.year(year);
        double hours = (local - yearStart) / 3600.0;
        double sum = s.datum;
        for (int k = 0; k < db.speeds.length; k++) {
            if (c[0][k] == 0) continue;
            sum += c[0][k] * y[1][k] * Math.cos(Math.toRadians(db.speeds[k] * hours + y[0][k] - c[1][k]));
        }
        // Hydraulic currents are given squared.
        if (s.levelUnits.equals("knots^2")) sum = Math.signum(sum) * Math.sqrt(Math.abs(sum));
        return sum;
    }

    /** The calendar year of seconds (read as UTC); keeps that year's start for harmonic. */
    private int yearOf(long seconds) {
        if (seconds < yearStart || seconds >= yearEnd) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(seconds * 1000);
            cachedYear = c.get(Calendar.YEAR);
            c.clear();
            c.set(cachedYear, Calendar.JANUARY, 1);
            yearStart = c.getTimeInMillis() / 1000;
            c.set(cachedYear + 1, Calendar.JANUARY, 1);
            yearEnd = c.getTimeInMillis() / 1000;
        }
        return cachedYear;
    }

    /**
     * Highs (+1) and lows (-1) of a reference station between from and to, as {time, level,
     * kind}: the curve is sampled every 10 minutes and each turn is narrowed to the second.
     */
    private List<double[]> turningPoints(StationInfo s, long from, long to) {
        List<double[]> found = new ArrayList<double[]>();
        double a = harmonic(s, from - STEP);
        double b = harmonic(s, from);
        for (long t = from + STEP; t <= to + STEP; t += STEP) {
            double c = harmonic(s, t);
            int kind = b > a && b >= c ? 1 : b < a && b <= c ? -1 : 0;
            if (kind != 0) {
                long lo = t - 2 * STEP;
                long hi = t;
                while (hi - lo > 2) {
                    long m1 = lo + (hi - lo) / 3;
                    long m2 = hi - (hi - lo) / 3;
                    if ((harmonic(s, m1) - harmonic(s, m2)) * kind > 0) hi = m2; else lo = m1;
                }
                long at = (lo + hi) / 2;
                if (at >= from && at <= to) found.add(new double[] { at, harmonic(s, at), kind });
            }
            a = b;
            b = c;
        }
        return found;
    }

    /** A station's curve over a span: its turning points, and its level at any time in it. */
    private final class Curve {
        final StationInfo station;
        final List<double[]> extremes;
        private final boolean subordinate;

        Curve(StationInfo station, long from, long to) {
            this.station = station;
            subordinate = !station.reference && station.referenceStation != null;
            if (!subordinate) {
                extremes = turningPoints(station, from, to);
                return;
            }
            StationInfo ref = station.referenceStation;
            long margin = 12 * HOUR + Math.max(Math.abs(station.minTimeAdd), Math.abs(station.maxTimeAdd));
            extremes = new ArrayList<double[]>();
            for (double[] e : turningPoints(ref, from - margin, to + margin)) {
                double level = convert(e[1], ref.levelUnits, station.levelUnits);
                if (e[2] > 0) {
                    extremes.add(new double[] { e[0] + station.maxTimeAdd, level * station.maxLevelMultiply + station.maxLevelAdd, 1 });
                } else {
                    extremes.add(new double[] { e[0] + station.minTimeAdd, level * station.minLevelMultiply + station.minLevelAdd, -1 });
                }
            }
            Collections.sort(extremes, new Comparator<double[]>() {
                @Override
                public int compare(double[] x, double[] y) {
                    return Double.compare(x[0], y[0]);
                }
            });
        }

        double at(long time) {
            if (!subordinate) return harmonic(station, time);
            double[] before = null;
            for (double[] e : extremes) {
                if (e[0] > time) {
                    if (before == null) return e[1];
                    double f = (time - before[0]) / (e[0] - before[0]);
                    return before[1] + (e[1] - before[1]) * (1 - Math.cos(Math.PI * f)) / 2;
                }
                before = e;
            }
            return before == null ? 0 : before[1];
        }
    }
}
