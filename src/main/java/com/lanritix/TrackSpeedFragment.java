/*
 * Shows a track's speed over time as a zoomable line chart, with average and maximum speed and,
 * for one app type, a pace panel. onCreate loads the track by the id in the host activity's intent
 * and builds the chart data. onCreateView then fills the views and fixes the viewport, so it must
 * run after onCreate. Almost all chart input comes from static fields of TrackInfoFragment, which
 * must already hold the series, sample arrays and start and end times. Dragging the seek bar
 * scrubs through the visible time window and shows the clock time and speed at that point.
 */
package com.lanritix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.Track2;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public final class TrackSpeedFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

	private TrackManager trackDb;

	private LineChartView chartView;
	private LineChartData chartData;
	private Track2 track;
	private TextView progressView;
	private SeekBar seekBar;
	private SeekBar rangeSeekBar;
	/**
	 * Visible chart window in seconds from track start, captured when a seek bar drag begins;
	 * viewportMin offsets every progress value in onProgressChanged and is 0 before the first
	 * drag.
	 */
	private int viewportMax;
	private int viewportMin;

	// paceItems

	private TextView paceTitleView;
	private TextView paceBestView;
	private TextView paceCurrentView;
	private TextView paceAvgView;
	private TextView paceLastView;
	private TextView maxSpeedView;
	private TextView avgSpeedView;

	/**
	 * Relies on track and chartData already set by onCreate.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{

		final View itemView = inflater.inflate(LayoutIds.track_speed, container, false);
		avgSpeedView = (TextView) itemView.findViewById(ResourceIds.textViewAvgSpeed);
		avgSpeedView.setText(Utility.speedString(track.getAverageSpeed()));
		maxSpeedView = (TextView) itemView.findViewById(ResourceIds.textViewMaxSpeed);
		maxSpeedView.setText(Utility.speedString(track.maxSpeed));
		if (AppConstants.appType.equalsIgnoreCase("TerraMap")) {
			final LinearLayout paceInfoLayout = (LinearLayout) itemView.findViewById(ResourceIds.layoutPaceInfo);
			paceInfoLayout.setVisibility(View.VISIBLE);
			paceTitleView = (TextView) itemView.findViewById(ResourceIds.textViewPaceTitle);
			if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
				paceTitleView.setText(getResources().getString(StringIds.andatura_km));
			else
				paceTitleView.setText(getResources().getString(StringIds.andatura_mi));

			paceCurrentView = (TextView) itemView.findViewById(ResourceIds.textViewPaceCurrent);
			// Live pace is shown only for the track currently being recorded; any other track
			// shows zero.
			if (TrackManager.getInstance(getActivity()).currentTrackId == track.trackId) {
				if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS) {
					// Pace over the distance covered since the last full kilometre
					float pace = 0.0F;
					if (track.totalDistance > 0.0F && track.lastKilometerTime != 0L) {
						// Pace is extrapolated from the partial kilometre: whole seconds since the
						// last kilometre mark, scaled to 1000 m. Example: 2500 m covered and 150 s
						// since the mark give fullKm 2, partial 500 m and pace 150 * 1000 / 500 =
						// 300 s per km.
						final int fullKm = (int) Math.floor(track.totalDistance / 1000.0);
						final double partial = track.totalDistance - fullKm * 1000.0;
						pace = (float) ((new Date().getTime() - track.lastKilometerTime) / 1000L * 1000.0F / partial);
					}
					paceCurrentView.setText(Utility.elapsedTimeString(pace));
				} else {
					// Pace over the distance covered since the last full mile
					float pace = 0.0F;
					if (track.totalDistance > 0.0F && track.lastMileTime != 0L) {
						// Same extrapolation per mile; 1 / 0.0006213712 is about 1609.344 m, one
						// mile. Example: 2000 m covered and 100 s since the mile mark give
						// fullMiles 1, partial about 390.7 m and pace about 412 s per mile.
						final int fullMiles = (int) Math.floor(track.totalDistance / 1609.344F);
						final double partial = track.totalDistance - fullMiles / 0.0006213712F;
						pace = (float) ((new Date().getTime() - track.lastMileTime) / 1000L * 1609.344F / partial);
					}
					paceCurrentView.setText(Utility.elapsedTimeString(pace));
				}
			} else
				paceCurrentView.setText(Utility.elapsedTimeString(0.0F));
			paceBestView = (TextView) itemView.findViewById(ResourceIds.textViewPaceBest);
			if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
				paceBestView.setText(Utility.elapsedTimeString(track.minKmSplitTime));
			else
				paceBestView.setText(Utility.elapsedTimeString(track.minMileSplitTime));
			paceLastView = (TextView) itemView.findViewById(ResourceIds.textViewPaceLast);
			if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
				paceLastView.setText(Utility.elapsedTimeString(track.lastKmSplitTime));
			else
				paceLastView.setText(Utility.elapsedTimeString(track.lastMileSplitTime));
			paceAvgView = (TextView) itemView.findViewById(ResourceIds.textViewPaceAvg);
			if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
				paceAvgView.setText(Utility.elapsedTimeString(track.avgKmTime));
			else
				paceAvgView.setText(Utility.elapsedTimeString(track.avgMileTime));
		}

		chartView = (LineChartView) itemView.findViewById(ResourceIds.chartSpeed);
		final ImageButton button = (ImageButton) itemView.findViewById(ResourceIds.bottone_back);
		button.setClickable(true);
		button.setOnClickListener(new BackButtonClickListener(this));

		chartView.setLineChartData(chartData);
		// Automatic viewport calculation is switched off so the viewport set below is not
		// recomputed from the data.
		chartView.setViewportCalculationEnabled(false);
		chartView.setZoomEnabled(true);
		final Viewport v = new Viewport(chartView.getMaximumViewport());

		// Speeds are rounded to the nearest whole unit, and the vertical range is at least 11
		// units tall. Example: min 3.2 and max 9.8 differ by 6.6, so bottom is 3 and top is 3 + 11
		// = 14.
		v.bottom = (int) (TrackInfoFragment.minSpeed + 0.5);
		if ((TrackInfoFragment.maxSpeed - TrackInfoFragment.minSpeed) < 11) {
			v.top = (int) (TrackInfoFragment.minSpeed + 0.5) + 11;
		} else {
			v.top = (int) (TrackInfoFragment.maxSpeed + 0.5);
		}
		v.left = 0;
		// The horizontal axis runs in seconds from track start and spans at least 360 s, so a 120
		// s track still gets a 0 to 360 window.
		v.right = (int) ((TrackInfoFragment.endTime - TrackInfoFragment.startTime) / 1000);
		if (v.right < 360.0F) {
			v.right = 360.0F;
		}
		// Maximum and current viewport start out equal, so the chart opens fully zoomed out and
		// zooming can never go past this window.
		chartView.setMaximumViewport(v);

		chartView.setCurrentViewport(v);

		seekBar = (SeekBar) itemView.findViewById(ResourceIds.seekBar1Speed);
		// This maximum is in milliseconds; onStartTrackingTouch replaces it with the visible
		// window width in seconds when a drag begins.
		seekBar.setMax((int) (TrackInfoFragment.endTime - TrackInfoFragment.startTime));
		seekBar.setOnSeekBarChangeListener(this);

		progressView = (TextView) itemView.findViewById(ResourceIds.textViewProgressSpeed);
		// The readout and the second bar stay hidden until a drag starts.
		progressView.setVisibility(View.INVISIBLE);

		rangeSeekBar = (SeekBar) itemView.findViewById(ResourceIds.seekBar2Speed);
		rangeSeekBar.setEnabled(false);
		rangeSeekBar.setVisibility(View.INVISIBLE);

		return itemView;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra yields -1, which is passed on unchanged to getTrack.
		final long rowId = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.track_id", -1);

		trackDb = TrackManager.getInstance(getActivity());
		track = trackDb.getTrack(rowId);

		// Start and end times from TrackInfoFragment are epoch milliseconds; labels are placed in
		// whole seconds from the start.
		final long timeRange = TrackInfoFragment.endTime - TrackInfoFragment.startTime;
		final long timeRangeSec = timeRange / 1000;

		// For a 3600 s range the step is 360 s, giving ten labels at 0, 360 up to 3240; a range
		// under one second leaves the axis without labels.
		final List<AxisValue> axisLabels = new ArrayList<AxisValue>();

		// About ten labels along the time axis, at least one second apart
		for (long i = 0; i < timeRangeSec; i += Math.max(1L, timeRangeSec / 10)) {
			final Date date = new Date(TrackInfoFragment.startTime + (i * 1000));

			// Labels show hour and minute in the device's default time zone.
			final SimpleDateFormat form = new SimpleDateFormat("HH:mm");

			final String formatted = form.format(date);

			axisLabels.add(new AxisValue(i).setLabel(formatted));
		}

		final Axis xAxis = new Axis(axisLabels);
		xAxis.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLOR_GREEN);
		final Axis yAxis = new Axis();
		yAxis.setHasLines(true);
		yAxis.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLOR_GREEN);
		xAxis.setName(getResources().getString(StringIds.time));
		// Any other distance unit leaves the speed axis unnamed.
		if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
			yAxis.setName(getResources().getString(StringIds.velocita) + " (km/h)");
		else if (Utility.getDistanceUnit() == DistanceUnit.NAUTICAL_MILES)
			yAxis.setName(getResources().getString(StringIds.velocita) + " (kts)");
		else if (Utility.getDistanceUnit() == DistanceUnit.MILES)
			yAxis.setName(getResources().getString(StringIds.velocita) + " (mph)");

		// Speed series

		chartData = new LineChartData(TrackInfoFragment.speedSeries);
		chartData.setAxisXBottom(xAxis);
		chartData.setAxisYLeft(yAxis);
		chartData.setBaseValue(Float.NEGATIVE_INFINITY);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

		// Converts the bar position to seconds from track start by adding the left edge of the
		// window captured at drag start.
		final int timeloc = progress + viewportMin;

		// The second bar mirrors the first; it has no change listener of its own, so setting it
		// here does not call back into this method.
		rangeSeekBar.setProgress(progress);

		// An exact sample for this second is shown as it is; otherwise the value is interpolated
		// between neighbouring samples in times and speeds.
		if (TrackInfoFragment.speedByTime.containsKey(timeloc)) {
			final Date date = new Date((timeloc * 1000) + TrackInfoFragment.startTime);
			final SimpleDateFormat form = new SimpleDateFormat("HH:mm");
			final String formatted = form.format(date);
			progressView.setText(" " + formatted + "    " + Utility.speedString(TrackInfoFragment.speedByTime.get(timeloc)));
		} else {
			for (int i = 0; i < (TrackInfoFragment.sampleCount - 1); i++) {

				// Past the end of the track only the clock time is shown, with dashes in place of
				// speed.
				if (timeloc > (int) ((TrackInfoFragment.endTime - TrackInfoFragment.startTime) / 1000)) {
					final Date date = new Date((timeloc * 1000) + TrackInfoFragment.startTime);

					final SimpleDateFormat form = new SimpleDateFormat("HH:mm");

					final String formatted = form.format(date);

					progressView.setText(" " + formatted + "     - - - ");
				} else {
					// Only a second strictly between two sample times is interpolated; with fewer
					// than two samples, or when no pair brackets the second, the readout keeps its
					// previous text.
					if ((timeloc > TrackInfoFragment.times[i]) && (timeloc < TrackInfoFragment.times[i + 1])) {
						final int a = Math.abs(TrackInfoFragment.speeds[i + 1] - TrackInfoFragment.speeds[i]);
						android.util.Log.v("PROVA", "Cateto Y: " + a);
						final int b = Math.abs(TrackInfoFragment.times[i + 1] - TrackInfoFragment.times[i]);
						android.util.Log.v("PROVA", "Cateto X: " + b);
						final float c = (float) a / (float) b;
						android.util.Log.v("PROVA", "tangente: " + c);
						// Linear interpolation with the offset truncated to int. Example: times 10
						// and 20 with speeds 30 and 50 at second 15 give a = 20, b = 10, c = 2 and
						// k = 10, so a rising speed shows 30 + 10 = 40, while a falling speed
						// subtracts k from speeds[i].
						final int k = (int) (c * (timeloc - TrackInfoFragment.times[i]));
						android.util.Log.v("PROVA", "valore intermedio: " + k);
						if (TrackInfoFragment.speeds[i] < TrackInfoFragment.speeds[i + 1]) {
							final int d = k + TrackInfoFragment.speeds[i];
							final Date date = new Date((timeloc * 1000) + TrackInfoFragment.startTime);
							final SimpleDateFormat form = new SimpleDateFormat("HH:mm");
							final String formatted = form.format(date);
							progressView.setText(" " + formatted + "    " + Utility.speedString(d));
						} else {
							final int d = TrackInfoFragment.speeds[i] - k;
							final Date date = new Date((timeloc * 1000) + TrackInfoFragment.startTime);
							final SimpleDateFormat form = new SimpleDateFormat("HH:mm");
							final String formatted = form.format(date);
							progressView.setText(" " + formatted + "    " + Utility.speedString(d));
						}
					}
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// Captures the window after any zoom or pan, so from then on the bar spans exactly what is
		// on screen, one step per second.
		final Viewport v = new Viewport(chartView.getCurrentViewport());

		viewportMax = (int) v.right;
		viewportMin = (int) v.left;

		this.seekBar.setMax(viewportMax - viewportMin);
		rangeSeekBar.setMax(viewportMax - viewportMin);
		progressView.setVisibility(View.VISIBLE);
		rangeSeekBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {

		// The released bar keeps a secondary mark at its last position, and the readout and second
		// bar are hidden again.
		seekBar.setSecondaryProgress(seekBar.getProgress());
		progressView.setVisibility(View.INVISIBLE);
		rangeSeekBar.setVisibility(View.INVISIBLE);
	}
}
