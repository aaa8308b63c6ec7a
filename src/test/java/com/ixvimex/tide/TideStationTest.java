/*
 * Copies the bundled harmonics file into the app's files and loads it the way TideManager does. It
 * then picks the Boston station from a small coordinate box and asks XTideConnector for
 * predictions, in feet, from local midnight of one day. Each high and low event of that day is
 * checked against the minute-spaced predictions array. The station's timezone string and tide step
 * are checked too.
 */
package com.ixvimex.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import andxtidelib.Event;
import andxtidelib.HarmonicsDatabase;
import andxtidelib.R;
import andxtidelib.RawResources;
import andxtidelib.StationInfo;
import andxtidelib.StationType;
import andxtidelib.Units;
import andxtidelib.XTideConnector;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TideStationTest {

    @Test
    public void bostonHasTwoHighsAndTwoLowsOnADay() throws Exception {
        // As TideManager loads it: the bundled harmonics file copied into the app's files.
        Context context = RuntimeEnvironment.getApplication();
        File tcd = new File(context.getFilesDir(), "harmonics.tcd");
        RawResources.copyRawResource(context, R.raw.harmonics_dwf_20141224_free_tcd, tcd);
        // toBlocking().single() waits for the load to emit its one database and fails if it emits
        // none or more than one.
        HarmonicsDatabase tideData = HarmonicsDatabase.load(context, tcd, true).toBlocking().single();

        // Boston, Boston Harbor: semi-diurnal, levels in feet above mean lower low water.
        StationInfo info = null;
        // The box spans about 0.02 degrees of longitude and 0.01 of latitude around the harbour.
        // If several names start with "Boston," the last one listed wins.
        for (StationInfo s : tideData.getStations(StationType.STATION_TYPE_TIDE, -71.04, 42.36, -71.06, 42.35)) {
            if (s.name.startsWith("Boston,")) info = s;
        }
        assertNotNull(info);
        TideStation station = new TideStation(info);

        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // clear() zeroes every field, including the hour, so the date set next is local midnight
        // in New York rather than the current time of day.
        day.clear();
        day.set(2026, Calendar.MARCH, 13);
        // Epoch seconds; the events are converted to seconds too before being compared with it.
        long start = day.getTimeInMillis() / 1000;
        XTideConnector.getInstance().setUnits(Units.FEET);
        XTideConnector.getInstance().getStationData(station.stationData, station.stationInfo, start, 6);

        int highs = 0;
        int lows = 0;
        for (Event e : station.stationData.events) {
            long t = e.getDate().getTime() / 1000;
            // Only events in the 24-hour window [start, start + 86400) are counted, since the
            // returned events can reach past that day.
            if (t < start || t >= start + 86400) continue;
            // The predictions are a minute apart from 4 hours before the time asked for.
            double level = station.stationData.predictions[(int) ((t - start + 4 * 3600) / 60)];
            if (e.getName().endsWith("High tide")) {
                highs++;
                // High waters must lie between 7 and 13 feet and low waters between -3 and 3,
                // ranges that fit a semi-diurnal harbour over chart datum.
                assertTrue(e.getName(), level > 7 && level < 13);
            } else if (e.getName().endsWith("Low tide")) {
                lows++;
                assertTrue(e.getName(), level > -3 && level < 3);
            }
        }
        assertEquals(2, highs);
        assertEquals(2, lows);
        assertEquals(":America/New_York", station.stationData.timezone);
        int step = station.getTideStep();
        // The step only has to fall within 1 to 8; no exact value is required.
        assertTrue(step >= 1 && step <= 8);
    }
}
