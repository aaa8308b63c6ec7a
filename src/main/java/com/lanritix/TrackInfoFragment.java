/*
 * Builds a track summary screen with text fields, a colour-coded icon, an altitude chart plotted
 * against accumulated distance and a speed chart plotted against seconds from the first point.
 * onCreate(Bundle) loads the track by the intent's id and walks its points once through a cursor
 * to fill the static series, ranges and arrays. It then builds both LineChartData objects and
 * registers a TrackChangeListener on the repository. onCreateView reads those statics to fill the
 * views, size each chart's viewport and attach the map, share and delete click listeners. Later
 * point additions reach updateViews, which refreshes the text and icon but not the charts, and
 * onDestroy drops the listener.
 */
package com.lanritix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.Track2;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackPointCursor;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.Utility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Track summary with an altitude-over-distance chart and a speed-over-time chart. The chart data
 * and ranges are static: onCreate(Bundle) fills them and onCreateView reads them, so all instances share them and
 * the last onCreate call wins.
 */
public class TrackInfoFragment extends Fragment {

	
	/**
	 * Sum of each kept point's cumulativeDistance, used as the altitude chart's x values and right
	 * edge; it is never scaled by the distance unit.
	 */
	public static int totalDistance;
	
	/**
	 * Altitude extremes after the unit scaling in onCreate; they restart at 0 and 30000 there, so
	 * a track with no nonzero altitude keeps those values.
	 */
	public static int maxAltitude;
	public static int minAltitude; 
	/**
	 * Maps each accumulated distance to its altitude before unit scaling; a repeated distance
	 * keeps only the last altitude.
	 */
	public static Hashtable<Integer, Integer> altitudeByDistance ;
	public static LineChartView altitudeChart;
	/**
	 * Holds the single altitude Line that altitudeChartData is built from.
	 */
	public static List altitudeSeries;
	public static LineChartData altitudeChartData;
	
	/**
	 * startTime is the first row's time and endTime the largest time seen; their gap in seconds
	 * sets the speed chart's width.
	 */
	public static long startTime;
	public static long endTime;
	/**
	 * Maps seconds since the first row to the rounded speed before unit conversion; a repeated
	 * second keeps only the last value.
	 */
	public static Hashtable<Integer, Integer> speedByTime ;
	public static List speedSeries;
	public static LineChartView speedChart;
	public static LineChartData speedChartData;
	
	/**
	 * Extremes of the unit-converted speeds, restarting at 0 and 1000, so an empty track leaves
	 * them at 0 and 1000.
	 */
	public static double maxSpeed;
	public static double minSpeed; 
	
	/**
	 * Parallel arrays sized to the cursor's row count; zero-altitude rows are skipped, so trailing
	 * entries here can stay 0.
	 */
	static int distances[];
	static int altitudes[];

	/**
	 * Seconds since the first row and rounded raw speed, one entry per row in cursor order.
	 */
	static int times[];
	static int speeds[];
	
	/**
	 * Each is one past the last filled array slot; both start at 1, and sampleCount of 1 marks the
	 * first row in the loop.
	 */
	static int pointCount;
	static int sampleCount;
	
	private TextView nameView;
	private TextView descriptionView;
	private TextView totalDistanceView;
	private TextView totalTimeView;
	private TextView mediumSpeedView;
	private TextView maxSpeedView;
	private TextView minAltitudeView;	
	private TextView maxAltitudeView;
	private TextView dateView;
	private ImageView iconView;

	private ImageButton showOnMapButton;
	private ImageButton deleteButton;
	private ImageButton shareButton;
	
	/**
	 * Package-visible so the click listeners and TrackChangeListener can read the track and the
	 * repository.
	 */
	Track2 track;
	TrackManager trackRepository;


	/**
	 * Every line dereferences track, so onCreate(Bundle) must have found one. With an id of -1, track
	 * stays unset and the chart data keep whatever an earlier instance left.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				LayoutIds.track_info, container, false);
		// With no track loaded, returns the bare layout: no text, charts or button listeners are
		// set.
		if (track == null) {
			return view;
		}
		nameView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoName);
		nameView.setText(track.name);
		
		descriptionView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoDescription);
		descriptionView.setText(track.description);

		totalDistanceView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoTotalDistance);
		totalDistanceView.setText(Utility.distanceString(track.totalDistance, true));
		
		totalTimeView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoTotalTime);
		totalTimeView.setText(Utility.formatDurationMillis(track.getDuration()));
		
		mediumSpeedView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoMediumSpeed);
		mediumSpeedView.setText(Utility.speedString(track.getAverageSpeed()));
		
		maxSpeedView = (TextView) view.findViewById(ResourceIds.textViewTrackInfoMaxSpeed);
		maxSpeedView.setText(Utility.speedString(track.maxSpeed));
		
		java.text.DateFormat dateFormat = DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.MEDIUM);
		dateView = (TextView) view.findViewById(ResourceIds.tvTrackInfoDate);
		dateView.setText(dateFormat.format(track.startTime));
		
		//seto l'immagine in base all'iconindex
		iconView = (ImageView) view.findViewById(ResourceIds.imageViewTrackInfoIcon);
		// The icon image is the same for every track; only its background colour encodes
		// colorIndex.
		int colorIndex = track.colorIndex;
	    iconView.setImageResource(DrawableIds.trackforlist);
	    // Index 1 and any value outside 1..7 both give red.
	    switch(colorIndex)
	    {
	    	case 1:
	    		iconView.setBackgroundColor(Color.RED);
	    		break;
	    	case 2:
	    		iconView.setBackgroundColor(Color.YELLOW);
	    		break;
	    	case 3:
	    		iconView.setBackgroundColor(Color.GREEN);
	    		break;
	    	case 4:
	    		iconView.setBackgroundColor(Color.BLUE);
	    		break;
	    	case 5:
	    		iconView.setBackgroundColor(Color.MAGENTA);
	    		break;
	    	case 6:
	    		iconView.setBackgroundColor(Color.WHITE);
	    		break;
	    	case 7:
	    		iconView.setBackgroundColor(Color.BLACK);
	    		break;
	    	default:
	    		iconView.setBackgroundColor(Color.RED);
	    		break;
	    }
		
		//correzioni per le traccie in ogni versione
		if(AppConstants.appType.equalsIgnoreCase("TerraMap"))
		{
			//faccio visibile il grafico dell'altitudine
			LinearLayout altitudeLayout = (LinearLayout) view.findViewById(ResourceIds.layoutAltitudeInfo);
			// Only when appType equals TerraMap, ignoring case, are the altitude block and the
			// duration-details button row made visible; otherwise the layout's own visibility
			// stands.
			altitudeLayout.setVisibility(View.VISIBLE);
			LinearLayout detailTrackLayout= (LinearLayout)view.findViewById(ResourceIds.layoutDurationInfoButton);
			detailTrackLayout.setVisibility(View.VISIBLE);
		}
		
		minAltitudeView = (TextView)view.findViewById(ResourceIds.textViewTrackInfoMinAltitude);
		minAltitudeView.setText(Utility.altString(track.minAltitude));
		
		maxAltitudeView = (TextView)view.findViewById(ResourceIds.textViewTrackInfoMaxAltitude);
		maxAltitudeView.setText(Utility.altString(track.maxAltitude));
		
		//Prendo il grafico dell'altitudine dal layout
		altitudeChart  = (LineChartView) view.findViewById(ResourceIds.chartAltitude);
		// Uses the static data from the most recent onCreate with a valid id, which is this
		// instance's own unless another instance was created since.
		altitudeChart.setLineChartData(altitudeChartData);
		
		// Disable viewport recalculations
		altitudeChart.setViewportCalculationEnabled(false);

		// Starts from the chart's maximum viewport, but all four edges are overwritten below.
		Viewport v = new Viewport(altitudeChart.getMaximumViewport());
		
		v.bottom = (float) minAltitude;
		v.left = 0;
		// Both spans are widened toward a 1:10 height-to-width ratio, with floors of 200 and 2000
		// and a height cap of 600. E.g. 100..180 over 5000: height 200, 5000/200 = 25 > 10, so
		// height 500, v.top = 600 and v.right = 5001.
		int AltHeight = maxAltitude - minAltitude;
		int DistWidth = totalDistance;
		if (AltHeight < 200 )
			AltHeight = 200;
		if (DistWidth < 2000)
			DistWidth = 2000;
		
		// The division is on ints before the cast, so the ratio is truncated: e.g. 2100 over 200
		// gives 10, not 10.5, and takes the else branch, setting DistWidth to 2000 and then
		// v.right to 2101.
		if ( ((float) (DistWidth / AltHeight) ) > 10.0)
		{
			AltHeight = DistWidth / 10;
			if (AltHeight > 600)
			{
				AltHeight = 600;
			}
		}
		else
		{
			DistWidth = AltHeight * 10;
			if (DistWidth < 2000)
			{
				DistWidth = 2000;
			}
		}
		// The right edge is never below totalDistance + 1, so the last point, at x =
		// totalDistance, stays inside.
		if (DistWidth >  totalDistance)
			v.right = DistWidth;
		else
			v.right = totalDistance + 1;
		
		// The top edge is never below maxAltitude, so the highest point stays inside.
		if((minAltitude + AltHeight)> maxAltitude)
		{
			v.top = minAltitude + AltHeight; 
		}
		else
		{
			v.top = maxAltitude;
		}
		
		altitudeChart.setMaximumViewport(v);
		altitudeChart.setCurrentViewport(v);
		
		//prendo il grafico della velocità dal layout
		speedChart =  (LineChartView) view.findViewById(ResourceIds.chartSpeed);
		// Like the altitude chart, this reads the shared static data.
		speedChart.setLineChartData(speedChartData);
		
		// Disable viewport recalculations
	    speedChart.setViewportCalculationEnabled(false);

		v = new Viewport(speedChart.getMaximumViewport());
		
		// E.g. speeds 3 to 9: v.bottom = 3, the gap 6 < 11, so v.top = 14. With no samples the sentinels
		// give 1000 and 1011.
		v.bottom = (int) (0.5 + minSpeed) ;
		if ((maxSpeed - minSpeed) < 11)
		{
			v.top = (int ) (minSpeed + 0.5) + 11;
		}
		else
		{
			v.top = (int) (maxSpeed + 0.5);
		}
		v.left = 0;
		// Width is whole seconds from the first to the latest row; anything under 360 is widened
		// to 360.
		v.right = (int) ((endTime - startTime) / 1000);
		
		if (v.right < 360.0f)
			v.right = 360.0f;
		
		speedChart.setMaximumViewport(v);
		speedChart.setCurrentViewport(v);
		

		//Inizializzo i pulsanti
		showOnMapButton =(ImageButton)view.findViewById(ResourceIds.imageButtonTrackInfoShowOnMap); 
		// Each listener keeps this fragment and reads its track and repository only when clicked.
		showOnMapButton.setOnClickListener(new TrackShowOnMapClickListener(this));
		
		shareButton =(ImageButton)view.findViewById(ResourceIds.imageButtonTrackInfoShare); 
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		deleteButton =(ImageButton)view.findViewById(ResourceIds.imageButtonTrackInfoDelete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		
		return view;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which skips all loading and leaves the static chart data as it
		// was.
		long trackId = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.track_id", -1L);
		trackRepository = TrackManager.getInstance(getActivity());
		if (trackId != -1) {
			// The result is dereferenced below without a check, so the id must name an existing
			// track.
			track = trackRepository.getTrack(trackId);

			// Extremes start at opposite ends so the first scaled value replaces each of them.
			maxAltitude = 0;
			minAltitude = 30000;
			totalDistance = 0;
			
			// The statics now point to fresh collections, so charts built from earlier ones keep
			// their old data.
			altitudeByDistance = new Hashtable(); 
			altitudeSeries = new ArrayList();
			// point and pointS collect the altitude and speed PointValues for the two Lines.
			List point = new ArrayList();
			
			maxSpeed = 0;
			minSpeed = 1000;
			
			speedByTime = new Hashtable();
			speedSeries = new ArrayList();
			List pointS =  new ArrayList();
			
			pointCount = 1;
			sampleCount = 1;
			
			startTime = 0;
			endTime = 0;
		
			//ottengo tutti i dati della traccia
			TrackManager trM = this.trackRepository;
			long id = track.trackId;
			// Cursor over this track's points, closed after the loop.
			TrackPointCursor trackpointsCursor = trM.dbHelper.queryTrackPoints(id);
			Log.d( "PROVA" ,  "Numero record: "+trackpointsCursor.getCount());
		
			// One slot per row is the most either counter can reach.
			distances = new int[trackpointsCursor.getCount()];
			altitudes = new int[trackpointsCursor.getCount()];
			times = new int[trackpointsCursor.getCount()];
			speeds = new int[trackpointsCursor.getCount()];
		
			
			// An empty cursor skips the loop, leaving both series empty and the ranges at their
			// start values.
			if (trackpointsCursor.moveToFirst()) {				
			    
			    do {
			        TrackPoint tp = trackpointsCursor.getTrackPoint();
			        
			    	int altitude = (int)tp.getAltitude();
					// Zero-altitude rows stay out of the altitude series and add nothing to
					// totalDistance, but still feed the speed series below; negative altitudes
					// pass this test and are kept as 0.
					if (altitude != 0)
					{
						if(altitude < 0)
							altitude = 0;
						
						// totalDistance grows by each point's cumulativeDistance: values 10, 25
						// and 40 give x positions 10, 35 and 75.
						totalDistance += (int)tp.cumulativeDistance;
						altitudeByDistance.put((int) totalDistance, (int) altitude);
						distances[pointCount - 1] = (int) totalDistance;
						altitudes[pointCount - 1] = (int) altitude;
						pointCount++;
						
						// The map and arrays above keep the unscaled altitude; only the range and
						// the chart point use the scaled value when the unit is not kilometres.
						if (Utility.getDistanceUnit() != DistanceUnit.KILOMETERS)
							{altitude = (int) (altitude * 3.280839895);}
						if (altitude > maxAltitude)
							{maxAltitude = (int) altitude;}
						if (altitude < minAltitude)
							{minAltitude = (int) altitude ;}
						point.add(new PointValue((int)totalDistance,(int) altitude));
					}
					
					// Speed is taken from tp.distance and clamped to 0..track.maxSpeed.
					double speed = tp.distance;
		            if (speed < 0) {speed = 0;}
		            if (speed > track.maxSpeed) {speed = track.maxSpeed;};
		            
		            long time = tp.getTime();
		            int time2;
		            
		            // The first row fixes startTime and sits at x = 0; later rows sit at (time -
		            // startTime) / 1000, truncated, e.g. 2500 later gives 2, and a row older than
		            // the first gets a negative x.
		            if (sampleCount == 1){ 
		            	startTime = time; 
		            	endTime = time; 
		            	time2 = 0; 
		            	}
		            else {
		            	if (time > endTime) {endTime = time;}
		            	time2 = (int) ((time - startTime)/1000 );
		            }
		            
		            // Rounded half up before unit conversion: 4.6 is stored as 5.
		            speedByTime.put((int) time2, (int) (0.5+speed));
		            times[sampleCount - 1] = (int)time2;
		            speeds[sampleCount - 1] = (int) (0.5+speed);
					sampleCount++;
		            
					// Converted speed is truncated to a whole number, e.g. 4.6 with kilometres
					// gives 16; with any other unit it stays unconverted and unrounded.
					if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS) 
						{speed = (int) (speed * 3.6);}
					else if (Utility.getDistanceUnit() == DistanceUnit.MILES) 
						{speed = (int) (speed * 2.2369362920532);}
					else if (Utility.getDistanceUnit() == DistanceUnit.NAUTICAL_MILES) 
						{speed = (int) (speed * 1.9435611405359934);}
				    
					// The range uses the converted speed, which onCreateView reads to size the
					// speed viewport.
					if (speed > maxSpeed)
			            {maxSpeed = speed;}
					if (speed < minSpeed)
			            {minSpeed = speed;}
					
					// Adding 0.5 leaves an already whole converted speed unchanged after the cast.
					pointS.add(new PointValue((int)time2,(int)(0.5+speed)));
			    } while(trackpointsCursor.moveToNext());
			}
			
			trackpointsCursor.close();
			
			Log.v("TrackInfoFragment", "clicca su scritta dettagli traccia");
			
			// Both Lines share one style, cubic and filled with no labels or point markers; only
			// the colour differs.
			Line line = new Line(point);
			line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[4]);
			line.setShape(ValueShape.CIRCLE);
			line.setCubic(true);
			line.setFilled(true);
			line.setHasLabels(false);
			line.setHasLabelsOnlyForSelected(false);
			line.setHasLines(true);
			line.setHasPoints(false);
			altitudeSeries.add(line);
	        altitudeChartData = new LineChartData(altitudeSeries);
	        altitudeChartData.setAxisXBottom((Axis) null);
	        altitudeChartData.setAxisYLeft((Axis) null);
	        altitudeChartData.setBaseValue(Float.NEGATIVE_INFINITY);
	        
	        Line line2 = new Line(pointS);
			line2.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[2]);
			line2.setShape(ValueShape.CIRCLE);
			line2.setCubic(true);
			line2.setFilled(true);
			line2.setHasLabels(false);
			line2.setHasLabelsOnlyForSelected(false);
			line2.setHasLines(true);
			line2.setHasPoints(false);
			speedSeries.add(line2);
			 speedChartData = new LineChartData(speedSeries);
		        speedChartData.setAxisXBottom((Axis) null);
		        speedChartData.setAxisYLeft((Axis) null);
		        speedChartData.setBaseValue(Float.NEGATIVE_INFINITY);
			
			// trackListener is one field, so this replaces any listener set before.
			this.trackRepository.trackListener = new TrackChangeListener(this);
		} else {
			Log.i("TrackInfoFragment", "Called info with unexisting ID");
		}
	}
	

	
	@Override
	public final void onDestroy() {
		// Once this is cleared, TrackChangeListener no longer reaches updateViews. It runs even if
		// onCreate(Bundle) registered nothing.
		super.onDestroy();
		// Listen no more what's happening with my beloved track
		trackRepository.trackListener = null;
	}

	/**
	 * Refreshes text and icon colour only; the date and charts keep what onCreateView set. Needs the views
	 * from onCreateView, since each one is dereferenced.
	 */
	public final void updateViews() {
		// A reloaded track is dereferenced at once, so the intent's id must name an existing
		// track.
		if (track == null) {
			// Reload the track when it was not loaded before
			long id = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.track_id", -1L);
			track = trackRepository.getTrack(id);
		}
		nameView.setText(track.name);
		descriptionView.setText(track.description);
		totalDistanceView.setText(Utility.distanceString(track.totalDistance, true));
		totalTimeView.setText(Utility.formatDurationMillis(track.getDuration()));
		mediumSpeedView.setText(Utility.speedString(track.getAverageSpeed()));
		maxSpeedView.setText(Utility.speedString(track.maxSpeed));
		minAltitudeView.setText(Utility.altString(track.minAltitude));
		maxAltitudeView.setText(Utility.altString(track.maxAltitude));
		//aggiorno l'immagine
		switch(track.colorIndex)
	    {
	    	// Same mapping as in onCreateView: index 1 and values outside 1..7 give red.
	    	case 1:
	    		iconView.setBackgroundColor(Color.RED);
	    		break;
	    	case 2:
	    		iconView.setBackgroundColor(Color.YELLOW);
	    		break;
	    	case 3:
	    		iconView.setBackgroundColor(Color.GREEN);
	    		break;
	    	case 4:
	    		iconView.setBackgroundColor(Color.BLUE);
	    		break;
	    	case 5:
	    		iconView.setBackgroundColor(Color.MAGENTA);
	    		break;
	    	case 6:
	    		iconView.setBackgroundColor(Color.WHITE);
	    		break;
	    	case 7:
	    		iconView.setBackgroundColor(Color.BLACK);
	    		break;
	    	default:
	    		iconView.setBackgroundColor(Color.RED);
	    		break;
	    }
		
	}

}
