/*
 * Follows one user around a Seattle tide station. AppRun stages a downloaded tile and launches the
 * map, two zoom-ins load the stations, and the Seattle TideMarker found among the map's overlays
 * feeds both the simulation bar and TideInfoActivity. The Rx IO scheduler is swapped for a
 * TestScheduler so that the harmonics read waits for triggerActions after the first zoom-in. The
 * helpers read the predictions ListView through its adapter, either by TideEvent fields or by the
 * texts of freshly built row views.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tide.TideMarker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import andxtidelib.EventType;
import andxtidelib.StationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.shredzone.commons.suncalc.MoonPhase;
import org.shredzone.commons.suncalc.SunTimes;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Tide stations on the map (zooming in near Seattle loads them; the station's play button runs
 * the simulation bar) and the predictions screen opened from the station's bubble.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class TideStationsTest {

	@Test
	public void seattleStationShowsOnTheMapAndItsPredictionsFollowTheDay() throws Exception {
		// A user, on a device in UTC, who has downloaded the chart tile around Seattle (with the
		// tiles catalogue) and left the map there at zoom 10.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Context context = RuntimeEnvironment.getApplication();
		GeoPoint seattle = new GeoPoint(47.60, -122.34);
		AppRun.downloadedTileAt(seattle, 10);
		// The harmonics file is read only when the test lets it (after the first station load)
		TestScheduler harmonics = new TestScheduler();
		// Every Schedulers.io() task now waits on this scheduler until triggerActions; this test
		// never resets the hook.
		RxJavaHooks.setOnIOScheduler(io -> harmonics);

		Intent next = AppRun.launch(300);
		FragmentActivity map = AppRun.mapActivity(next);
		MapnikInterface.size = 1024;
		idle(2000);
		MapFragment fragment = AppRun.mapFragment(map);

		map.findViewById(ResourceIds.zoom_in_imagebutton).performClick();
		idle(1000);
		harmonics.triggerActions();
		map.findViewById(ResourceIds.zoom_in_imagebutton).performClick();
		TideMarker station = null;
		// Up to 1000 polls of 100 ms, each scanning all overlays for a title starting "Seattle,";
		// the last match in overlay order wins.
		for (int i = 0; i < 1000 && station == null; i++) {
			idle(100);
			for (Object overlay : fragment.mapView.getOverlays())
				if (overlay instanceof TideMarker && ((TideMarker) overlay).getTitle().startsWith("Seattle,"))
					station = (TideMarker) overlay;
		}
		assertNotNull("no Seattle tide station at zoom " + fragment.mapView.getZoomLevel(), station);

		// The bubble's play button opens the simulation bar; a day forward changes the prediction.
		station.showInfoWindow();
		map.findViewById(ResourceIds.imageButtonQuickInfoTidePlay).performClick();
		idle(300);
		View bar = map.findViewById(ResourceIds.ll_tide_simulation);
		assertEquals(View.VISIBLE, bar.getVisibility());
		TextView simDate = (TextView) map.findViewById(ResourceIds.tv_tidesim_date);
		String today = simDate.getText().toString();
		// Read before the day step, so the assertion proves that the forward button recomputed the
		// prediction and did not only change the date text.
		double level = station.tideInfo.stationData.predValue;
		map.findViewById(ResourceIds.ib_tidesim_1dforward).performClick();
		assertFalse(today.equals(simDate.getText().toString()));
		assertTrue(level != station.tideInfo.stationData.predValue);
		map.findViewById(ResourceIds.bt_tidesim_cancel).performClick();
		assertTrue(bar.getVisibility() != View.VISIBLE);

		// The bubble's info button opens the predictions: highs and lows, moved on by next day.
		station.showInfoWindow();
		map.findViewById(ResourceIds.imageButtonQuickInfoTideInfo).performClick();
		// Only recorded by Robolectric, so the predictions activity is built by hand from this
		// intent.
		Intent info = shadowOf(map).getNextStartedActivity();
		Activity tides = Robolectric.buildActivity(TideInfoActivity.class, info).setup().get();
		idle(300);
		assertEquals(station.getTitle(), ((TextView) tides.findViewById(ResourceIds.tv_tideInfo_StationName)).getText().toString());
		ListView events = (ListView) tides.findViewById(ResourceIds.lv_tide_events);
		String list = rows(events);
		assertTrue(list, list.contains(context.getString(StringIds.tide_event_hightide)));
		assertTrue(list, list.contains(context.getString(StringIds.tide_event_lowtide)));
		tides.findViewById(ResourceIds.ib_1dforward).performClick();
		String nextDay = rows(events);
		assertTrue(nextDay, nextDay.contains(context.getString(StringIds.tide_event_hightide)));
		assertFalse(nextDay.equals(list));
		// Station time: the events at Seattle's times
		tides.findViewById(ResourceIds.tv_stationtime).performClick();
		// Station time shifts the listed times away from the device's UTC, so the same day's rows
		// differ.
		assertFalse(nextDay.equals(rows(events)));
		// Among them, listed plainly, the sun's next rise and set at the package's times for the
		// station, in its time; the list stays in time order
		TideInfoFragment predictions = (TideInfoFragment) ((FragmentActivity) tides).getSupportFragmentManager().getFragments().get(0);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		// Seattle's zone, so the expected rise and set are formatted in station time, as the
		// toggle above set.
		time.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		StationInfo.Location at = station.tideInfo.stationInfo.location;
		SunTimes sun = SunTimes.compute().on(new Date(predictions.selectedTime * 1000)).at(at.latitude, at.longitude).execute();
		assertTrue(rows(events), listed(events, time.format(sun.getRise()), context.getString(StringIds.tide_event_sunrise)));
		assertTrue(rows(events), listed(events, time.format(sun.getSet()), context.getString(StringIds.tide_event_sunset)));
		assertTrue(sorted(events));
		// Day by day on to a full or a new moon: its row at the package's time
		String full = context.getString(StringIds.tide_event_fullmoon), dark = context.getString(StringIds.tide_event_newmoon);
		// At most 16 day steps, since a full or new moon falls in every span of about 15 days;
		// rows rebuilds the texts on each check.
		for (int day = 0; day < 16 && !rows(events).contains(full) && !rows(events).contains(dark); day++)
			tides.findViewById(ResourceIds.ib_1dforward).performClick();
		MoonPhase.Phase phase = rows(events).contains(full) ? MoonPhase.Phase.FULL_MOON : MoonPhase.Phase.NEW_MOON;
		// MoonPhase finds the next phase after the given date, so the search starts four hours
		// before selectedTime; a selectedTime of 1000000 s searches from 985600 s.
		Date moon = MoonPhase.compute().phase(phase).on(new Date((predictions.selectedTime - 4 * 3600) * 1000)).execute().getTime();
		assertTrue(rows(events), listed(events, time.format(moon), phase == MoonPhase.Phase.FULL_MOON ? full : dark));
		assertTrue(sorted(events));
	}

	/** Whether the list has a plain event row of that time and text. */
	private static boolean listed(ListView list, String time, String description) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TideEvent row = (TideEvent) list.getAdapter().getItem(i);
			// All four fields must match; a row of the same time and text that is not type 1 with
			// EVENT_TYPE_DETAIL does not count.
			if (row.type == 1 && row.time.equals(time) && row.description.equals(description) && row.eventType == EventType.EVENT_TYPE_DETAIL)
				return true;
		}
		return false;
	}

	/** Whether the rows under each date are in time order. */
	private static boolean sorted(ListView list) {
		// Type 0 rows are date headers: each resets last to "", which sorts before every time, so
		// order is checked only within a date, comparing HH:mm strings such as "09:15" < "10:02".
		String last = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TideEvent row = (TideEvent) list.getAdapter().getItem(i);
			if (row.type != 0 && row.time.compareTo(last) < 0)
				return false;
			last = row.type == 0 ? "" : row.time;
		}
		return true;
	}

	private static void idle(int ms) throws Exception {
		// Milliseconds become 100 ms steps, so idle(2000) calls AppRun.idle(20, 20) and a value
		// under 100 gives 0 steps.
		AppRun.idle(ms / 100, 20);
	}

	/**
	 * Each row view is built anew with a null convertView, so the text follows the adapter's
	 * current data.
	 */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts(list.getAdapter().getView(i, null, list), text);
		return text.toString();
	}

	private static void texts(View view, StringBuilder text) {
		if (view instanceof TextView)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), text);
	}
}
