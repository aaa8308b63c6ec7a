/*
 * Shows an altitude-versus-distance chart for one track, with summary labels and a seek bar that
 * reads off altitude at a distance. onCreate loads the track named by the activity intent and
 * builds chart data from static series held by TrackInfoFragment. onCreateView fills the labels,
 * copies that fragment's chart viewport and wires the seek bars. A drag start re-ranges the bar to
 * the visible distance window, and each progress change looks up or interpolates the altitude
 * there.
 */
package com.lanritix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvimex.data.Track2;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.Utility;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public final class TrackAltitudeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
	private TrackManager           trackStore;
	private Track2       track;
	private LineChartView         chart;
	private LineChartData              chartData;
	private TextView               altMaxView, altMinView, altDifferenceView, upDifferenceView, downDifferenceView, progressView;
	private SeekBar seekBar, secondarySeekBar;		
	/**
	 * These hold the visible left and right distances captured at drag start; onProgressChanged
	 * adds minProgress to the bar's progress to get a distance.
	 */
	private int minProgress, maxProgress;

	
	//*******************************************************
	// this is a Fragment, not an Activity
	//*******************************************************
    //------------------------------ On Create View ----------------------------
	@Override
	 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs track and chartData, which onCreate(Bundle) sets; a null track fails at the first label.
		final View v                       = inflater.inflate(LayoutIds.track_altitude, container, false);
		
		altDifferenceView  = (TextView) v.findViewById(ResourceIds.textViewAltDifference);
		altDifferenceView.setText(String.valueOf(track.getAltitudeRange()));
		altDifferenceView.setText(Utility.altString(track.getAltitudeRange()));
		altMinView         = (TextView) v.findViewById(ResourceIds.textViewAltMin);
		altMinView .setText(Utility.altString(track.minAltitude));
		altMaxView         = (TextView) v.findViewById(ResourceIds.textViewAltMax);
		altMaxView .setText(Utility.altString(track.maxAltitude));
		upDifferenceView   = (TextView) v.findViewById(ResourceIds.textViewUpDifference);
		upDifferenceView.setText(Utility.altString(track.totalAscent));
		downDifferenceView = (TextView) v.findViewById(ResourceIds.textViewDownDifference);
		downDifferenceView.setText(Utility.altString(track.totalDescent));
				
		// Create line chart
		chart = (LineChartView) v.findViewById(ResourceIds.chart);
		
		// Set button listeners
		final ImageButton backButton = (ImageButton) v.findViewById(ResourceIds.bottone_back);
		backButton  .setClickable(true);
		backButton  .setOnClickListener(new AltitudeBackButtonListener(this));
		
		// Create line chart (again)
		chart = (LineChartView) v.findViewById(ResourceIds.chart);
		// chartData is built in onCreate, which the fragment lifecycle runs before onCreateView.
		chart.setLineChartData(chartData);
		
		// Automatic viewport calculation is off, so the chart keeps the viewport set below instead
		// of refitting to its data.
		chart.setViewportCalculationEnabled(false);
		chart.setZoomEnabled(true);
		
		// All four bounds come from TrackInfoFragment's static altitude chart, so this chart opens
		// on the same window; that chart must already exist.
		Viewport currentViewport = new Viewport(chart.getMaximumViewport());
		Viewport altitudeChartViewport = TrackInfoFragment.altitudeChart.getMaximumViewport();
		currentViewport.bottom = altitudeChartViewport.bottom;
		currentViewport.top = altitudeChartViewport.top;
		currentViewport.left = altitudeChartViewport.left;
		currentViewport.right = altitudeChartViewport.right;
		chart.setMaximumViewport(currentViewport);
		chart.setCurrentViewport(currentViewport);

		// Param for SeekBars
		seekBar = (SeekBar) v.findViewById(ResourceIds.seekBar1);
		// The bar first spans the whole track distance; onStartTrackingTouch narrows it to the
		// visible range.
		seekBar.setMax(TrackInfoFragment.totalDistance);
		seekBar.setOnSeekBarChangeListener(this);
		progressView = (TextView) v.findViewById(ResourceIds.textViewProgress);
		progressView.setVisibility(View.INVISIBLE);		
		secondarySeekBar = (SeekBar) v.findViewById(ResourceIds.seekBar2);
		// The secondary bar is not interactive and only appears during a drag, mirroring the
		// primary progress.
		secondarySeekBar.setEnabled(false);
		secondarySeekBar.setVisibility(View.INVISIBLE);

        return v;
    }


	//------------------------------ On Create ---------------------------------
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is -1 when the extra is absent and is passed to getTrack unchanged.
		long trackId = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.track_id", -1);
		
		// Fetch track info from the DB (by trackId)
		trackStore = TrackManager.getInstance(getActivity());
		track      = trackStore.getTrack(trackId);

		// calculate unit conversion factor 
		double unitConversionFactor = 1;
		// The factor multiplies axis label values. For example, with KILOMETERS, 2500 is labelled
		// "2.5". It stays 1 when the unit matches none of the three branches.
		if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS)
			unitConversionFactor = 0.001;
		else if (Utility.getDistanceUnit() == DistanceUnit.NAUTICAL_MILES)
			unitConversionFactor = 0.0005398780945933315;
		else if (Utility.getDistanceUnit() == DistanceUnit.MILES)
			unitConversionFactor = 0.000621371192237;
		

		// Prepare chart data
		int maxNumberOfLabels = 10; // maximum number of labels on axis
		List<AxisValue> distances = new ArrayList<AxisValue>();
		// Example: a totalDistance of 2345 gives a step of 234 and labels at 0, 234, …, 2340 (11
		// labels). Max keeps the step at 1 below 10, and a total of 0 yields no labels.
		int labelStep = Math.max(1, TrackInfoFragment.totalDistance/maxNumberOfLabels);
		for (int i = 0; i < TrackInfoFragment.totalDistance; i += labelStep) {
			// String.format uses the default locale, so the decimal separator can be a comma.
			distances.add(new AxisValue(i).setLabel((String.format("%.1f", i*unitConversionFactor)))); 
		}
		// axisY carries the distance labels and becomes the bottom axis; axisX is the left
		// altitude axis with grid lines.
		Axis axisY = new Axis(distances);
		axisY.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLOR_RED);
		Axis axisX = new Axis();
		axisX.setHasLines(true);
		axisX.setTextColor(lecho.lib.hellocharts.util.ChartUtils.COLOR_RED);
		// For a unit outside these three branches, neither axis gets a name.
		if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS){
			// Setting units on axis
			axisY.setName(getResources().getString(StringIds.distance) + " (km)");
			axisX.setName(getResources().getString(StringIds.altitude) + " (m)");
		} else if (Utility.getDistanceUnit() == DistanceUnit.NAUTICAL_MILES){
			axisY.setName(getResources().getString(StringIds.distance) + " (NM)");
			axisX.setName(getResources().getString(StringIds.altitude) + " (ft)");
		}else if (Utility.getDistanceUnit() == DistanceUnit.MILES){
			axisY.setName(getResources().getString(StringIds.distance) + " (mi)");
			axisX.setName(getResources().getString(StringIds.altitude) + " (ft)");
		}
		
		chartData = new LineChartData(TrackInfoFragment.altitudeSeries);
		chartData.setAxisXBottom(axisY);
		chartData.setAxisYLeft(axisX);
		chartData.setBaseValue(Float.NEGATIVE_INFINITY);
		
	}
	

	
	// *************************************************
	// ************ Seek bar events ********************
	// *************************************************
	
	
	//------------------------------ On Progress Changed -----------------------
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The distance is the bar position plus the left edge of the visible window captured at
		// drag start.
		int dist = (progress + minProgress);
		String distString = Utility.distanceString(dist,true);
		secondarySeekBar.setProgress(progress);
		// An exact integer distance key in the map is used directly; otherwise the loop
		// interpolates.
		if (TrackInfoFragment.altitudeByDistance.containsKey(dist)) {
			progressView.setText(distString+"   " + Utility.altString(TrackInfoFragment.altitudeByDistance.get(dist)));
		} else {
			// The loop needs dist strictly between two consecutive samples. If dist equals a
			// sample distance missing from the map, or lies before the first sample, no branch
			// writes and the text keeps its old value.
			for (int i = 0; i < TrackInfoFragment.pointCount-1; i++) {
				if (dist > TrackInfoFragment.totalDistance) {
					progressView.setText(distString+"   -" + " - ");
				} else if (dist > TrackInfoFragment.distances[i] && dist < TrackInfoFragment.distances[i+1]) {
					// Calculate angular coefficient
					//-------------------------------
					int deltaY = TrackInfoFragment.altitudes[i+1]-TrackInfoFragment.altitudes[i];
					// The slope uses absolute differences, and the sign is restored below. A rise
					// adds to the lower sample, and a fall subtracts from the higher one.
					deltaY = Math.abs(deltaY);
					Log.v("PROVA", "Cateto Y: " + deltaY);
					// The strict bounds on dist make deltaX at least 2, so the division never sees
					// zero.
					int deltaX = TrackInfoFragment.distances[i+1]-TrackInfoFragment.distances[i];
					deltaX = Math.abs(deltaX);
					Log.v("PROVA", "Cateto X: " + deltaX);
					float span = (float)deltaY/(float)deltaX;
					Log.v("PROVA", "tangente: " + span);
					// Calculate altitude in a distance point between two samples
					//-----------------------------------------------------------
					int valoreIntermedio = (int) (span*(dist-TrackInfoFragment.distances[i]));
					Log.v("PROVA", "valore intermedio: " + valoreIntermedio);
					if (TrackInfoFragment.altitudes[i] < TrackInfoFragment.altitudes[i+1]) {
						valoreIntermedio += TrackInfoFragment.altitudes[i];
						progressView.setText(distString+"   " + (Utility.altString(valoreIntermedio)));
					} else {
						valoreIntermedio = TrackInfoFragment.altitudes[i] - valoreIntermedio;
						progressView.setText(distString+"   " + (Utility.altString(valoreIntermedio)));
					}
				}
			}
		}
	}
	
	//------------------------------ On Start Tracking Touch -------------------
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

		// Example: a visible window of 500 to 1500 sets the bar's max to 1000, so progress 300
		// then means distance 800.
		Viewport currentViewport = new Viewport(chart.getCurrentViewport());
		Log.v("PROVA","Asse x da " + currentViewport.left + " a " + currentViewport.right);
		maxProgress = (int) currentViewport.right;
		minProgress = (int) currentViewport.left;
		
		this.seekBar.setMax(maxProgress-minProgress);
		secondarySeekBar.setMax(maxProgress-minProgress);
		progressView.setVisibility(View.VISIBLE);
		secondarySeekBar.setVisibility(View.VISIBLE);
	}
	
	//------------------------------ On Stop Tracking Touch --------------------
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// This is the parameter, which shadows the field; its secondary progress marks where the
		// thumb was released.
		seekBar.setSecondaryProgress(seekBar.getProgress());
		progressView.setVisibility(View.INVISIBLE);
		secondarySeekBar.setVisibility(View.INVISIBLE);
	}

}
