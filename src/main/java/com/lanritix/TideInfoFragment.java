/*
 * Shows tide predictions for the station whose id comes in the activity's intent, as a chart and
 * as a dated event list. Both cover 4 hours before to 28 hours after the selected time. onCreate
 * fetches station data through XTideConnector, applies the saved time-zone choice and builds chart
 * data and list items; onCreateView then binds views and listeners to that state. The listeners
 * change selectedTime, showGraph or the time zones and rerun loadPredictions, updateViewport,
 * updateProgressBar and rebuildListItems on the shared fields. The fragment also listens to the
 * top seekbar, whose minute position picks a chart point whose time and value are shown.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import andxtidelib.Event;
import andxtidelib.XTideConnector;

import com.ixvimex.support.DepthUnit;
import com.ixvimex.support.Utility;
import com.ixvimex.tide.TideManager;
import com.ixvimex.tide.TideStation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public final class TideInfoFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

	//datas for the chart
	private LineChartView chartView;
	/**
	 * Shared with chartView, which was given this object; loadPredictions replaces its lines and
	 * axes in place.
	 */
	private lecho.lib.hellocharts.model.LineChartData chartData;
	/**
	 * Package-visible so the listeners can nudge it after reloading.
	 */
	SeekBar progressBar; //The top seekbar
	private SeekBar secondarySeekBar; //The bottom seekbar
	private SeekBar fixedSeekBar; //The fixed seekbar
	private LinearLayout chartContainer;
	
	/**
	 * Reset to 0 and 1000 by each loadPredictions and then moved to the extremes of the
	 * predictions; updateViewport pads the chart around them.
	 */
	private double maxDepth;
	private double minDepth;
	/**
	 * Keys are chart x indexes (autoboxed Integer) and values are depths as Double;
	 * onProgressChanged looks seekbar positions up here.
	 */
	private Hashtable depthsByIndex;
	long selectedTime; //selected time (in unix time)
	long currentTime; //current time (in unix time)
	
	//tide station data
	TideStation station;
	private TideManager tideManager;
	/**
	 * Both are in seconds and derived from the time passed to loadPredictions; the window is
	 * 115200 seconds, or 1920 minutes, wide.
	 */
	private long startTime; //first point in the graph
	private long endTime; //last point in the graph
	
	TimeZone deviceTimeZone;
	TimeZone stationTimeZone;
	/**
	 * Loaded from and saved to the "tc_use_station_timezone" preference.
	 */
	boolean useStationTimeZone;
	/**
	 * onCreate and StationTimeListener switch its time zone together with dateFormat and
	 * timeFormat.
	 */
	Calendar calendar = Calendar.getInstance();
	private SharedPreferences prefs;
	
	TextView stationTimeButton;
	TextView yourTimeButton;
	
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
	DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	private ImageButton rewindButton;
	private LinearLayout rewindContainer;
	private ImageButton forwardButton;
	private LinearLayout forwardContainer;
	DatePicker datePicker;
	DatePicker.OnDateChangedListener dateChangedListener;
	TextView dateText;
	
	/**
	 * Hours of prediction requested from XTideConnector for the selected time.
	 */
	int predictionHours = 6;
	
	/**
	 * Fills the chartvalues list with depths read from the XTide object
	 */
	void loadPredictions(long time)
	{
		
		// Seeds for the running max and min below; the first prediction under 1000 replaces the
		// min.
		maxDepth = 0;
		minDepth = 1000;
		depthsByIndex.clear();
		
		List lines = new ArrayList();
		List<lecho.lib.hellocharts.model.PointValue> values = new ArrayList<lecho.lib.hellocharts.model.PointValue>();
		
		int i = 1;
		int index = 0;

		// For a time T the window runs from T - 14400 to T + 100800 seconds; axes, seekbar maxima
		// and the event list all use it.
		startTime = time - 4*3600;
		endTime = 28*3600 + time;
		
		//Fill up the chart
		for (double value : station.stationData.predictions)
		{
			// Both branches give index = i - 1, so predictions get x values 0, 1, 2 in order;
			// onProgressChanged treats x as minutes after startTime.
			if (i != 1) { index = i - 1; }
			else{ index = 0; }
			
			depthsByIndex.put(index, value);
			i++;
			
			if(value > maxDepth) { maxDepth = value; }
			if(value < minDepth) { minDepth = value; }

			values.add(new lecho.lib.hellocharts.model.PointValue(index, (float)value));
		}
		lecho.lib.hellocharts.model.Line line = new lecho.lib.hellocharts.model.Line(values);
		
		List<lecho.lib.hellocharts.model.PointValue> bigBenValues = new ArrayList<lecho.lib.hellocharts.model.PointValue>();
		for(int a=0; a<10; a++){
			
			bigBenValues.add(new lecho.lib.hellocharts.model.PointValue(a+480, (float) (maxDepth + 3)));
			
		}
		
		line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[0]);
		line.setShape(lecho.lib.hellocharts.model.ValueShape.CIRCLE);		
		line.setCubic(true);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(false);
		
		lines.add(line);

		// Only tide-type stations get a filled line; others show just the curve.
		if(station.stationInfo.type == andxtidelib.StationType.STATION_TYPE_TIDE) line.setFilled(true); else line.setFilled(false);
		// startTime and endTime are already set above, which updateAxes needs because it builds
		// the axis labels from them.
		chartData.setLines((List)lines);
		
		//Creating the axes
		updateAxes();

		chartData.setBaseValue(0f);
		
	}
	
	/**
	 * Clears alist and refills it with the station's events, a "Now" entry when the current time
	 * lies strictly inside the window, and, only in text mode, one detail entry per half hour.
	 * Everything is then sorted by date.
	 */
	private void collectEvents(ArrayList alist){
		alist.clear();
		
			for(int wrapper1 = 0; wrapper1 < station.stationData.events.length; wrapper1++){
				alist.add(station.stationData.events[wrapper1]);
			}
			
			
			if (currentTime > startTime && currentTime < endTime)
			{
				// The station events were copied above before this call reuses station.stationData
				// to get the prediction at the current time for the "Now" label.
				XTideConnector.getInstance().getStationData(station.stationData, station.stationInfo, currentTime, 2);

				alist.add(new Event(station.stationData.prediction + " " + "Now", new Date(currentTime * 1000), andxtidelib.EventType.EVENT_TYPE_DETAIL));
			}
			if (!showGraph)
			{
				// Both ends are included: a 1920-minute window gives 65 entries, each fetched with
				// its own getStationData call.
				for (long i = startTime; i <= endTime; i += 1800) // one listelement every 30 minutes
				{
					XTideConnector.getInstance().getStationData(station.stationData, station.stationInfo, i, 2);
					alist.add(new Event(station.stationData.prediction, new Date(i * 1000), andxtidelib.EventType.EVENT_TYPE_DETAIL));
				}
			}

			// Sorting merges events, "Now" and detail entries into one timeline, which the day
			// headers in rebuildListItems rely on.
			Collections.sort(alist, new EventDateComparator(this));
		
	}
	
	TideEventAdapter adapter;
	boolean showGraph = true;
	
	
	/**
	 * Refills listItems in place, which the adapter holds, so callers only need
	 * notifyDataSetChanged afterwards. Before the first event of each new day it inserts a header
	 * item with the date.
	 */
	final void rebuildListItems() {
		listItems.clear();
		String s = "";

		ArrayList alist = new ArrayList();
		collectEvents(alist);
		
		for (int i = 0; i < alist.size(); i++){

			// Dates are compared as formatted by dateFormat, so day boundaries follow whichever
			// time zone it currently uses.
			if (!s.equals(dateFormat.format(((Event) alist.get(i)).getDate()))){
				s = dateFormat.format(((Event) alist.get(i)).getDate());
				TideEvent date = new TideEvent(this, dateFormat.format(((Event) alist.get(i)).getDate()));
				listItems.add(date);
				
			}

			TideEvent entry;
			
			// Any event whose name contains "Now" gets kind 2; all others get kind 1.
			if(((Event) alist.get(i)).getName().contains("Now")){
				
				entry = new TideEvent(this, timeFormat.format(((Event) alist.get(i)).getDate()), tideManager.describeEvent(((Event) alist.get(i)).getName()), 2, ((Event) alist.get(i)).getType());
			}
			else{
				entry = new TideEvent(this, timeFormat.format(((Event) alist.get(i)).getDate()), tideManager.describeEvent(((Event) alist.get(i)).getName()), 1, ((Event) alist.get(i)).getType());
				
			}

			listItems.add(entry);
			

		}
	}
	
	
	
	/**
	 * Needs station, chartData and listItems, which onCreate(Bundle) prepares before this runs.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View layout = inflater.inflate(LayoutIds.tide_graph_layout, container, false);
		// Without a station, as when onCreate found no id, the bare layout is returned with no
		// views bound or listeners set.
		if (station == null) {
			return layout;
		}
				
				//Readying the chart
				chartContainer = (LinearLayout)layout.findViewById(ResourceIds.ll_chartTide);
				stationNameText = (TextView) layout.findViewById(ResourceIds.tv_tideInfo_StationName);
				stationNameText.setText(station.stationInfo.name);

				datePicker = (DatePicker) layout.findViewById(ResourceIds.dp_predictionDate);
				dateText = (TextView) layout.findViewById(ResourceIds.tvTideInfoDate);

				
				//Setting the date
				dateText.setText(dateFormat.format(selectedTime*1000));
				dateText.setOnClickListener(new DatePickerToggleListener(this));
				
				yourTimeButton = (TextView) layout.findViewById(ResourceIds.tv_yourtime);
				stationTimeButton = (TextView) layout.findViewById(ResourceIds.tv_stationtime);
				
				//Colors and stuff
				if(useStationTimeZone)
				{
					// The pressed style marks the active time zone choice.
					stationTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed_nopad);
				
					stationTimeButton.setTextColor(Color.WHITE);
				
					yourTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_bianco_blu);
                
					yourTimeButton.setTextColor(getActivity().getResources().getColor(ColorIds.blu_bottoni));
				}
				else
				{
					yourTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed_nopad);
					
					yourTimeButton.setTextColor(Color.WHITE);
					
					stationTimeButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_bianco_blu);
                    
					stationTimeButton.setTextColor(getActivity().getResources().getColor(ColorIds.blu_bottoni));
					
				}

					// StationTimeListener switches everything to the device time zone, so it
					// belongs on yourTimeButton.
					yourTimeButton.setOnClickListener(new StationTimeListener(this));
					
				
					stationTimeButton.setOnClickListener(new TideModeListener(this));
				
				
				// Obtaining a reference to the chart
				chartView = (LineChartView) layout.findViewById(ResourceIds.chartTide);
				chartView.setLineChartData(chartData);
				// Automatic viewport calculation is off so the bounds set in updateViewport are
				// kept.
				chartView.setViewportCalculationEnabled(false);
				chartView.setZoomEnabled(false);
				
				//Initial viewport
				updateViewport();
				 
				

				
				//Top seekbar
				progressBar = (SeekBar) layout.findViewById(ResourceIds.seekBar1Tide);
				// One step per minute of the window, 1920 for the usual 32 hours; it is set before
				// setProgress so the value is not clamped to the default maximum.
				progressBar.setMax((int)(endTime-startTime)/60);
				progressBar.setOnSeekBarChangeListener(this);
				progressText = (TextView) layout.findViewById(ResourceIds.tvProgressTide);

				
				secondarySeekBar = (SeekBar) layout.findViewById(ResourceIds.seekBarAstaTide);
				secondarySeekBar.setEnabled(false);//Seekbar is only moved when top seekbar is moved
				secondarySeekBar.setVisibility(View.INVISIBLE); //This will disappear and re-appear only when top seekbar is moved
		        // 240 minutes is the 4 hours between startTime and selectedTime, so the thumb
		        // starts at the selected time. This fires onProgressChanged, which needs
		        // secondarySeekBar and progressText already found.
		        progressBar.setProgress(240);
		        
				fixedSeekBar = (SeekBar) layout.findViewById(ResourceIds.seekBarAstaFixTide);
				// Same minute scale as the top seekbar; it only marks the current time and cannot
				// be dragged.
				fixedSeekBar.setMax((int)(endTime-startTime)/60);
				fixedSeekBar.setEnabled(false);
				//Set seekbar thumb via bitmap
			    Bitmap bm = BitmapFactory.decodeResource(getResources(), DrawableIds.cursoreseek);
			    Drawable selectorThumb = new BitmapDrawable(getResources(), bm);
				// The thumb bitmap is tinted with SRC_ATOP so only its opaque pixels take the
				// color.
				selectorThumb.setColorFilter(getResources().getColor(ColorIds.verde_scritte_velocita), PorterDuff.Mode.SRC_ATOP);
				
				fixedSeekBar.setThumb(selectorThumb);

				updateProgressBar();
				
				//Navigation buttons
		        rewindButton = (ImageButton) layout.findViewById(ResourceIds.ib_1drewind);
		        rewindContainer = (LinearLayout) layout.findViewById(ResourceIds.ll_1drewind);
		        forwardButton = (ImageButton) layout.findViewById(ResourceIds.ib_1dforward);
		        forwardContainer = (LinearLayout) layout.findViewById(ResourceIds.ll_1dforward);
		        
		        rewindButton.setOnClickListener(new PreviousDayListener(this));
		        rewindContainer.setOnClickListener(new PreviousDayButtonListener(this));
		        forwardButton.setOnClickListener(new NextDayListener(this));
		        forwardContainer.setOnClickListener(new NextDayButtonListener(this));

		        
		        //Adapt the list
		        eventsList = (ListView)layout.findViewById(ResourceIds.lv_tide_events);
		        // The adapter wraps the same listItems list that rebuildListItems refills in
		        // place.
		        adapter = new TideEventAdapter(this, (Activity) layout.getContext(), listItems);
		        eventsList.setAdapter(adapter);
		        
		        graphTabText = (TextView)layout.findViewById(ResourceIds.tv_tide_graph);
		        textualTabText = (TextView)layout.findViewById(ResourceIds.tv_tide_textual);
		        
		        graphTabButton = (ImageButton)layout.findViewById(ResourceIds.ib_tide_graph);
		        textualTabButton = (ImageButton)layout.findViewById(ResourceIds.ib_tide_textual);
		                
		        graphTabButton.setOnClickListener(new RefreshListener(this));
		        
				textualTabButton.setOnClickListener(new TextualTabListener(this));
		        
		        // Needs chartContainer and the four tab views found above.
		        updateTabs();
		        
		        backButton = (ImageButton)layout.findViewById(ResourceIds.ib_tide_bottone_back);
				
				backButton.setOnClickListener(new BackButtonListener(this));
				
				
				return layout;
			
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TRACK_INFO_FRAG", "Start onCreate");
        
        //Get the id of the touched marker, from the extra of the intent
		Intent intent = getActivity().getIntent();
		
		// -1 marks a missing extra; then no station is loaded and onCreateView returns early.
		long stationId = intent.getLongExtra("com.ixvimex.Tide.tide_id", -1);
		
		deviceTimeZone = Calendar.getInstance().getTimeZone();
		
		
		prefs = getActivity().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		
		selectedTime = Calendar.getInstance().getTime().getTime()/1000;
		currentTime = selectedTime;

		tideManager = TideManager.getInstance();
		
		//now, let's see if it really is an id linked to one of our markers
		if(stationId != -1)
		{
			this.station = tideManager.findMarkerByStation(stationId);
			
			//Set the units in the connector according to the user preference
			if (Utility.getDepthUnit() == DepthUnit.FEET)
			{
				// Units are set before getStationData so the data is requested in the user's depth
				// unit.
				XTideConnector.getInstance().setUnits(andxtidelib.Units.FEET);
			}
			else
			{
				XTideConnector.getInstance().setUnits(andxtidelib.Units.METERS);
			}
			
		    XTideConnector.getInstance().getStationData(station.stationData, station.stationInfo, selectedTime, predictionHours);
	
			useStationTimeZone = prefs.getBoolean("tc_use_station_timezone", false);
			
		    depthsByIndex = new Hashtable();
			chartData = new lecho.lib.hellocharts.model.LineChartData();
			
			//initialize the time zones, needed to understand in which timezone the useful values are
			stationTimeZone = TimeZone.getTimeZone(station.stationData.timezone.substring(station.stationData.timezone.indexOf(":") + 1, station.stationData.timezone.length()));
			
			// stationTimeZone above takes the text after the first colon of the station's timezone
			// string; with no colon, indexOf gives -1 and the whole string is used.
			// TimeZone.getTimeZone falls back to GMT for unknown ids. The zone is applied before
			// loadPredictions because updateAxes formats its labels with timeFormat.
			if(useStationTimeZone){
				
				calendar.setTimeZone(stationTimeZone);
				dateFormat.setTimeZone(stationTimeZone);
				timeFormat.setTimeZone(stationTimeZone);
				
			}
			else{
				calendar.setTimeZone(deviceTimeZone);
				dateFormat.setTimeZone(deviceTimeZone);
				timeFormat.setTimeZone(deviceTimeZone);
		        
				
			}

			loadPredictions(selectedTime);
			
			
			//Creating the list
	        listItems = new ArrayList<TideEvent>();
	        spareItems = new ArrayList<TideEvent>();
	        
	        // listItems exists only when a station id was passed; otherwise it stays null and
	        // onCreateView returns before building the adapter.
	        rebuildListItems();
	        
			dateChangedListener = new DatePickerChangeListener(this);
			
		}
		else
		{
			Log.i("TideInfoFragment", "Called info with unexisting ID");
		}
		
	}
	

	@Override
	public final void onPause(){
		// Writes only on change; apply() saves asynchronously.
		if(useStationTimeZone != prefs.getBoolean("tc_use_station_timezone", false))
		{
			prefs.edit().putBoolean("tc_use_station_timezone", useStationTimeZone).apply();
		}
		super.onPause();
	}
	
	private final String tag = "TideInfoFragment";
	private TextView stationNameText;
	private TextView progressText;

	
	@Override
	public final void onDestroy(){
		super.onDestroy();
	}
	
	
	/**
	 * Set by onStartTrackingTouch from the current viewport; onProgressChanged adds the offset to
	 * map seekbar progress back to a chart index.
	 */
	private int progressOffset;
	private int maxProgress;

	private ImageButton backButton;
	private TextView graphTabText;
	private TextView textualTabText;
	private ImageButton graphTabButton;
	private ImageButton textualTabButton;

	private ArrayList listItems;
	private ArrayList spareItems;
	private ListView eventsList;
	
	/**
	 * Called when the top seekbar is moved
	 * @param seekBar is the Seekbar which moved
	 * @param progress is new value of Seekbar
	 * @param fromUser tells if the change is due to the user
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Mirrors the raw position onto the bottom seekbar before the offset is added.
		secondarySeekBar.setProgress(progress);
		progress += progressOffset;
		// Positions without a prediction leave the text and date unchanged.
		if (depthsByIndex.containsKey(progress))
		{
			// Index n means startTime + n*60 seconds; index 240 with the 4-hour lead gives
			// selectedTime.
			Date date = new Date((long)(progress * 60 + startTime)*1000);
			
			// Set the text appropriately
			String string = timeFormat.format(date);

			// Tide stations show the stored depth; other station types fetch a fresh prediction
			// for that minute and show its description.
			if (station.stationInfo.type == andxtidelib.StationType.STATION_TYPE_TIDE)
			{
				String depth;
				
				if(Utility.getDepthUnit() == DepthUnit.FEET)
				{
					depth = "    " + Utility.depthString(((Double)depthsByIndex.get(progress)) * 0.3048000000012192);
				}
				else
				{
					depth = "    " + Utility.depthString((Double)depthsByIndex.get(progress));
				}
				
				progressText.setText(" " + string + depth); //Sets the text
			}
			else
			{
				XTideConnector.getInstance().getStationData(station.stationData, station.stationInfo, progress * 60 + startTime, 2);
				
				progressText.setText(" " + string + "    " + tideManager.describeEvent(station.stationData.prediction));
			}
			
			// Set the date
			
			dateText.setText(dateFormat.format((progress * 60 + startTime)*1000));
		}

	}
	

	final void updateViewport()
	{
		Viewport maxViewportChart = new Viewport(chartView.getMaximumViewport());
	
		// One unit of margin below the lowest depth and 0.7 above the highest.
		maxViewportChart.bottom = (float) (minDepth - 1);
		maxViewportChart.top = (float) (maxDepth + 0.7);
		
		maxViewportChart.left = 0.5f; //"Left layout" of the viewport

		// The right edge is the window length in minutes, 1920 normally, but never less than 360.
		maxViewportChart.right = (int)((endTime-startTime)/60);  //"Right layout" of the viewport
		if(maxViewportChart.right<360) {maxViewportChart.right = 360;}
		
		//Set the viewports
		chartView.setMaximumViewport(maxViewportChart);
		// Current equals maximum, so the full window is shown and onStartTrackingTouch reads these
		// edges.
		chartView.setCurrentViewport(maxViewportChart);
	}
	
	/**
	 * Places the fixed seekbar at the current time on the same minute scale; it is hidden when the
	 * current time is outside the window or exactly on an edge.
	 */
	final void updateProgressBar()
	{
		fixedSeekBar.setMax((int)(endTime-startTime)/60);
		fixedSeekBar.setEnabled(false);
		
		if(currentTime > startTime && currentTime < endTime)
		{
			// Right after onCreate, currentTime equals selectedTime, so (T - (T - 14400)) / 60 =
			// 240.
			fixedSeekBar.setProgress((int) (currentTime - startTime)/60);
			fixedSeekBar.setVisibility(View.VISIBLE);
		}
		else
		{
			fixedSeekBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows or hides the chart and colors the graph and text tabs according to showGraph.
	 */
	final void updateTabs()
	{
		if(showGraph)
		{
			chartContainer.setVisibility(View.VISIBLE);
			
			graphTabText.setTextColor(getResources().getColor(ColorIds.blu_bottoni));
			graphTabButton.getDrawable().setColorFilter(getResources().getColor(ColorIds.blu_bottoni), PorterDuff.Mode.SRC_ATOP);
			textualTabText.setTextColor(getResources().getColor(ColorIds.dark_gray_transparent));
			textualTabButton.getDrawable().setColorFilter(getResources().getColor(ColorIds.dark_gray_transparent),  PorterDuff.Mode.SRC_ATOP);
			
		}
		else
		{
			chartContainer.setVisibility(View.GONE);
			
			graphTabText.setTextColor(getResources().getColor(ColorIds.dark_gray_transparent));
			graphTabButton.getDrawable().setColorFilter(getResources().getColor(ColorIds.dark_gray_transparent),  PorterDuff.Mode.SRC_ATOP);
			textualTabText.setTextColor(getResources().getColor(ColorIds.blu_bottoni));
			textualTabButton.getDrawable().setColorFilter(getResources().getColor(ColorIds.blu_bottoni),  PorterDuff.Mode.SRC_ATOP);			
		}			
	}
	
	private void updateAxes()
	{
		//Creating the axes
		int numXaxisVals = (int)(endTime - startTime)/60;
		boolean need = false;

		List xAxisValues = new ArrayList();
		
		// One pass per minute of the window; a label is added only at an exact 4-hour mark (hours
		// 00, 04 up to 20) as timeFormat renders it in the current zone.
		for(long i = 0; i<numXaxisVals; i++)
		{
			Date tempdate = new Date((startTime + i*60)*1000);
			String stringDate = timeFormat.format(tempdate); //Format date and split
			// timeFormat yields "HH:mm", so the colon splits hours from minutes; for example,
			// "08:00" gives "08" and "00".
			String minutes = stringDate.substring(stringDate.indexOf(":") + 1, stringDate.length());
			String hours = stringDate.substring(0, stringDate.indexOf(":"));
			
			if(minutes.equals("00") && (hours.equals("00") || hours.equals("04") || hours.equals("08") || hours.equals("12")
					|| hours.equals("16") || hours.equals("20")))
			{
				need = true;
			}
			else
			{
				need = false;
			}
			
			if(need)
			{
				// The axis value sits at minute index i, the same x scale as the prediction
				// points.
				xAxisValues.add(new lecho.lib.hellocharts.model.AxisValue(i).setLabel(stringDate)); 
				//Creates a list of xCoordinate and correspondant text for the axis
			}
		}
		
		lecho.lib.hellocharts.model.Axis axisX = new lecho.lib.hellocharts.model.Axis(xAxisValues);
		lecho.lib.hellocharts.model.Axis axisY = new lecho.lib.hellocharts.model.Axis(); // Create an empty y axis
		
		axisY.setHasLines(true); //Name of y axis
		axisY.setTextColor(Color.BLACK);
		axisX.setHasLines(true); //Name of x axis
		axisX.setTextColor(Color.BLACK);
		
		axisX.setTypeface(Typeface.DEFAULT_BOLD);
		axisY.setTypeface(Typeface.DEFAULT_BOLD);
		
		chartData.setAxisXBottom(axisX);
		chartData.setAxisYLeft(axisY);
	}
	
	/*
	 * Limits the seekbars to the part of the chart currently shown
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
		// With the full viewport, left 0.5 truncates to 0 and right 1920 stays 1920, so both
		// seekbars get max 1920 and the offset is 0.
		Viewport v = new Viewport(chartView.getCurrentViewport());
		maxProgress = (int)v.right; //Right end of viewport
		progressOffset = (int)v.left;

		progressBar.setMax(maxProgress - progressOffset);
		secondarySeekBar.setMax(maxProgress - progressOffset);

		// The readout and bottom seekbar appear on first touch; onStopTrackingTouch leaves them
		// visible.
		progressText.setVisibility(View.VISIBLE);
		secondarySeekBar.setVisibility(View.VISIBLE);
	
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
}
