/*
 * Shows a tide or current station as a marker on an osmdroid map and builds its icon from drawable
 * resources. The constructor places the marker at the station location, gets its icon from
 * createIcon, fades deep current stations and attaches one info balloon shared by all markers.
 * createIcon picks the resource from the station type, rising or falling state and tide step.
 * Above a zoom threshold it paints the predicted value onto the bitmap, and current icons are
 * rotated to the flow angle. createIcon reads the static mapView, so the public constructor must
 * have run first. A confirmed tap fills a result panel and shows the balloon.
 */
package com.ixvimex.tide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import andxtidelib.StationType;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.LayoutIds;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.MapResult;
import com.ixvimex.support.ResultCollector;
import com.ixvimex.support.ResultType;
import com.ixvimex.support.Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

public class TideMarker extends org.osmdroid.bonuspack.overlays.Marker {

	/**
	 * Station whose data drives the icon, the alpha and the tap panel; refreshIcon reads it again
	 * on each call.
	 */
	public TideStation tideInfo;
	/**
	 * Shared by all markers; when a marker is built on a different map view, this is replaced and
	 * the shared balloon is dropped.
	 */
	static org.osmdroid.views.MapView mapView=null;
	/**
	 * Zero means the display density has not been read yet; the first constructed marker sets it.
	 */
	static float density=0;
	static Context context = ApplicationContextProvider.getAppContext();
	static QuickInfoBalloon infoBubble=null;

	private ResultCollector infoPanel;

	/**
	 * Reads the display density only on the first construction, because density is static and
	 * stays non-zero afterwards.
	 */
	private TideMarker(org.osmdroid.views.MapView mapView) {
		super(mapView);
		
		//figure out device`s density
		if (density==0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) ApplicationContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			Log.i("TCMarker Init", "Set density");
		}

	}

	public TideMarker(org.osmdroid.views.MapView mapView, TideStation tc) {
		
		this(mapView);

		// Clearing infoBubble here makes the check below build a new balloon bound to the new map
		// view.
		if (TideMarker.mapView != mapView) {
			TideMarker.mapView=null;
			infoBubble=null;
			TideMarker.mapView=mapView;
		}
		
		tideInfo=tc;

		GeoPoint stationPosition=new GeoPoint(tc.stationInfo.location.latitude, tc.stationInfo.location.longitude);
		setPosition(stationPosition);

		setTitle(tideInfo.stationInfo.name);
		setSnippet("At coordinates: "+stationPosition.getLongitude()+" , "+stationPosition.getLatitude());
		// An anchor of (0,0) puts the icon's top-left corner on the station position, which isHit
		// relies on when it tests the icon bounds.
		setAnchor(0.0F, 0.0F);

		Drawable iconDrawable=createIcon(tc, false);
		// When no drawable resource matches, the marker keeps its default icon and alpha.
		if (iconDrawable!=null) {
			// Alpha is 0.8 - depth/30*0.4, so a depth of 15 gives 0.6 and any depth over 30 gives
			// 0.4; a depth of 0 or less keeps the default alpha.
			setIcon(iconDrawable);

			// deeper current stations are drawn more transparent
			if (tc.stationInfo.type==StationType.STATION_TYPE_CURRENT && tc.depth>0)
				setAlpha((tc.depth>30)?0.4F:(float)(0.8-(tc.depth/30.0*0.4)));
		}

		// Give the marker an infobubble
		if (infoBubble==null)
			infoBubble = new QuickInfoBalloon(LayoutIds.quick_info_tide, mapView);
		this.setInfoWindow(infoBubble);

		// Called after the icon is set, so the bounds match the new drawable.
		updateIconBounds();
	}


	/**
	 * Returns a plain resource drawable for small tide icons, a rotated arrow for small current
	 * icons, and a bitmap with the value painted on it otherwise; it returns null when no resource
	 * matches.
	 */
	public static Drawable createIcon(TideStation tc, boolean showValues) {
		Drawable iconDrawable;

		String showTopTideValue = "";
		String showBottomTideValue = "";

		String fileName;
		double shownValue;

		Date xx = new Date();
		Timestamp uplinkTimestamp = new Timestamp(xx.getTime());
		if (tc.stationInfo.type==StationType.STATION_TYPE_TIDE) {
			// For example, a rising tide at step 3 gives "tideup_3.png".
			fileName = (tc.stationData.rising?"tideup_":"tidedown_") + String.format("%d.png", tc.getTideStep());
			shownValue=tc.stationData.predValue;
		} else {
			fileName =  (tc.stationData.rising?"currentup_":"currentdown_") + String.format("%d.png", tc.getTideStep());
			// Currents show the magnitude rounded up to one decimal, so -1.23 becomes 1.3.
			shownValue=(float) ((int) Math.ceil(Math.abs(tc.stationData.predValue)*10) / 10.0);
		}

		String textInfo;
		if (shownValue<10)
			textInfo=String.format("%.1f", shownValue);
		else
			textInfo=String.format("%.0f", shownValue);

		if (textInfo.length()>0) {
			StationType showOwnType=StationType.STATION_TYPE_TIDE;
		}

		// resource name is the file name without its extension
		String lookForName = fileName;
		lookForName = lookForName.toLowerCase(Locale.US);
		int dot = lookForName.indexOf(".");
		// fileName always ends in ".png", so this turns "tideup_3.png" into "tideup_3".
		lookForName = lookForName.substring(0, dot);

		int c_zoom = mapView.getZoomLevel();
		// Below zPlusEight, unless values are requested, the "small" variant is used: "tideup_3"
		// becomes "tideupsmall_3".
		if (c_zoom<AppConstants.zPlusEight && !showValues) {
			//this is only for small icons;
			lookForName = lookForName.substring(0, lookForName.indexOf("_")) + "small_" + lookForName.substring(lookForName.indexOf("_")+1, lookForName.length());
		}
		else {

			double showOnly = 0;
			if (tc.stationInfo.type==StationType.STATION_TYPE_TIDE) {
				showOnly = tc.stationData.predValue;
			} else {
				showOnly = (float) ((int) Math.ceil(Math.abs(tc.stationData.predValue)*10) / 10.0);
			}

			// split the value into integer part and decimal part, drawn in different sizes
			if (showOnly<10) {
				// String.format uses the default locale, so a decimal comma is replaced first; 2.4
				// gives a top of "2" and a bottom of ".4", and -0.5 gives "-0" and ".5".
				String tmp = String.format("%.1f", showOnly).replaceFirst(",", ".");
				showTopTideValue = tmp.substring(0, tmp.indexOf("."));
				showBottomTideValue = tmp.substring(tmp.indexOf(".")+1, tmp.length());
				if (!showBottomTideValue.equals("")) {
					showBottomTideValue="."+showBottomTideValue;
				}
			}
			else {
				// Values of 10 or more are drawn whole, with no decimal part.
				showTopTideValue=String.format("%.0f", showOnly);
				showBottomTideValue="";
			}

		}


		// The "_2x" suffix also makes the circle overlay below use "cerchio_2x".
		if (density>10)
			lookForName+="_2x";

		// getIdentifier returns 0 when no drawable has this name, and that leads to a null icon.
		int resId = context.getResources().getIdentifier(lookForName, "drawable", context.getPackageName());
		final int arrowResId = lookForName.contains("_2x") ?
				context.getResources().getIdentifier("cerchio_2x", "drawable", context.getPackageName()):
				context.getResources().getIdentifier("cerchio", "drawable", context.getPackageName());

		if (resId>0) {
			iconDrawable =  context.getResources().getDrawable(resId);
		} else {
			Log.i("ACMarker Init", String.format("Cannot fide symbol for: %s", lookForName));
			iconDrawable=null;
		}

		// This is the same condition as the small-name choice above, so small resource names
		// always take this branch; small tide icons are returned unchanged.
		if (c_zoom<AppConstants.zPlusEight && !showValues) {
			if (tc.stationInfo.type==StationType.STATION_TYPE_CURRENT) {
				// small current icons only get the arrow rotated to the current's direction
				float angle;

				angle = tc.getAngleDegrees();

				//Draw bitmap using a base icon and a transparent background;
				Bitmap curIconBitmap = BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), resId);
				// The decoded resource is copied to a mutable ARGB_8888 bitmap before it is drawn.
				curIconBitmap = curIconBitmap.copy(Bitmap.Config.ARGB_8888, true);

				int curIconHeight = curIconBitmap.getHeight();
				int curIconWidth = curIconBitmap.getWidth();

				// square large enough to hold the icon at any rotation
				int bestSize = (int) Math.round (Math.sqrt (curIconHeight * curIconHeight + curIconWidth * curIconWidth));
				// For a 30x40 icon the diagonal is 50, so the result is a 50x50 square.
				Bitmap mBitmapResult = Bitmap.createBitmap(bestSize, bestSize, Bitmap.Config.ARGB_8888);

				//Create canvas and rotate it
				Canvas mCanvas = new Canvas(mBitmapResult);
				Matrix rotationMatrix = new Matrix();
				// The translation centres the icon in the square, and the rotation about the
				// square's centre then turns it in place without clipping.
				rotationMatrix.setTranslate((bestSize - curIconWidth) / 2.0f, (bestSize - curIconHeight) / 2.0f);
				rotationMatrix.postRotate(angle, bestSize / 2, bestSize / 2);
				mCanvas.drawBitmap(curIconBitmap, rotationMatrix, null);

				iconDrawable = new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), mBitmapResult);
			}
		} else {

			boolean curIsFlood = tc.stationData.rising;
			StationType stationType = tc.stationInfo.type;
			float angle = tc.getAngleDegrees();
			Bitmap curIconBitmap = BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), resId);
			curIconBitmap = curIconBitmap.copy(Bitmap.Config.ARGB_8888, true);

			Paint textPaint = new Paint();

			textPaint.setStyle(Paint.Style.FILL);
			// negative values are drawn in red without the sign
			if (showTopTideValue.contains("-")){ showTopTideValue = showTopTideValue.substring(showTopTideValue.indexOf("-")+1);
				textPaint.setColor(Color.RED);
			}else{
				textPaint.setColor(Color.BLACK);}

			// TIDE
			if (stationType==StationType.STATION_TYPE_TIDE){
				float textStartX, textStartY;
				float fontSize;
				float textStartXupdate, textStartYupdate;
				// On rising tide icons the text starts near the left edge, and on falling ones
				// near the middle; the decimal part is offset 17 px right and 4 px down.
				if (curIsFlood == true) {
					textStartX = curIconBitmap.getWidth()/10 - 3;
					textStartY = curIconBitmap.getHeight()/3;
					textStartXupdate = textStartX + 17.0f;
					textStartYupdate = 4.0f + textStartY;
				} else {
					textStartX = curIconBitmap.getWidth()/2 - 2;
					textStartY = curIconBitmap.getHeight()/3;
					textStartXupdate = textStartX + 17.0f;
					textStartYupdate = 4.0f + textStartY;
				}
				// The whole part uses 16 scaled pixels in bold, and the decimal part is 4 px
				// smaller and not bold.
				fontSize = 16.0f * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity;
				textPaint.setTextSize(fontSize);
				textPaint.setFakeBoldText(true);
				Canvas mCanvas = new Canvas(curIconBitmap);
				mCanvas.drawText(showTopTideValue, textStartX, textStartY, textPaint);
				textPaint.setTextSize(fontSize - 4.0f);
				textPaint.setFakeBoldText(false);
				mCanvas.drawText(showBottomTideValue, textStartXupdate, textStartYupdate, textPaint);

				iconDrawable = new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), curIconBitmap);

			// CURRENT
			} else {
				// The current icon is drawn rotated, the circle is drawn unrotated and centred
				// over it, and the value text is placed relative to the circle.
				Bitmap arrowIconBitmap2=BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), arrowResId);
				arrowIconBitmap2=arrowIconBitmap2.copy(Bitmap.Config.ARGB_8888, true);
				int curIconHeight2 = curIconBitmap.getHeight();
				int curIconWidth2 = curIconBitmap.getWidth();
				int bestSize2 = (int) Math.round (Math.sqrt (curIconHeight2*curIconHeight2 + curIconWidth2*curIconWidth2));
				//Create the bitmap where we're going to store the result
				Bitmap	mBitmapResult = Bitmap.createBitmap(bestSize2, bestSize2, Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(mBitmapResult);
				Matrix rotationMatrix = new Matrix();
				rotationMatrix.setTranslate((bestSize2 - curIconWidth2)/2.0f, (bestSize2 - curIconHeight2)/2.0f);
				rotationMatrix.postRotate(angle, bestSize2/2,bestSize2/2);


				mCanvas.drawBitmap(curIconBitmap, rotationMatrix, null);
				// The matrix is reset so the circle is not rotated with the arrow.
				rotationMatrix.reset();
				rotationMatrix.setTranslate((bestSize2- arrowIconBitmap2.getWidth())/2.0f, (bestSize2- arrowIconBitmap2.getHeight())/2.0f);
				mCanvas.drawBitmap(arrowIconBitmap2, rotationMatrix, null);

				// The text starts a third of the circle's width left of centre and a quarter of
				// its height below centre.
				int m_widthImage2 = mBitmapResult.getWidth()/2 - arrowIconBitmap2.getWidth()/3;
				int m_heightImage2 = mBitmapResult.getHeight()/2 + arrowIconBitmap2.getHeight()/4;


				float textStartX2 = m_widthImage2 - 1;
				float textStartY2 = m_heightImage2;



				float fontSize2= 16.0f * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity;
				textPaint.setTextSize(fontSize2);
				textPaint.setFakeBoldText(true);
				mCanvas.drawText(showTopTideValue, textStartX2 , textStartY2, textPaint);
				textPaint.setTextSize(fontSize2 - 4.0f);
				textPaint.setFakeBoldText(false);
				mCanvas.drawText(showBottomTideValue, textStartX2 + 17.0f, textStartY2 + 2.0f, textPaint);

				iconDrawable = new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), mBitmapResult);

			}

		}
		return iconDrawable;
	}
	

	/**
	 * Rebuilds the icon from the station's present data and the present zoom, using the same alpha
	 * rule; if no resource matches, the previous icon stays.
	 */
	public final void refreshIcon() {
		Drawable iconDrawable=createIcon(tideInfo, false);
		if (iconDrawable!=null) {
			setIcon(iconDrawable);
			if (tideInfo.stationInfo.type==StationType.STATION_TYPE_CURRENT && tideInfo.depth>0)
				setAlpha((tideInfo.depth>30)?0.4F:(float)(0.8-(tideInfo.depth/30.0*0.4)));
		}
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent me, org.osmdroid.views.MapView mapView) {
		// The return value reports whether the tap hit the marker, even when the panel is not
		// rebuilt.
		boolean hit = hitTest(me, mapView);
		
		// This is the tapped point, not the station position, and it becomes the position of every
		// result entry.
		GeoPoint pos = (GeoPoint) mapView.getProjection().fromPixels((int) me.getX(), (int) me.getY(), null);
		
		if (hit) {
			// The result panel is only built when isInfoWindowShown() returns false.
			if (!isInfoWindowShown()) {
				
				infoPanel = ResultCollector.getInstance(ApplicationContextProvider.getAppContext(), mapView);
				
				ResultCollector panel = infoPanel;
				TideStation station = tideInfo;
				String stationTime  = TideManager.getInstance().describeEvent(station.stationData.prediction);
				GeoPoint mpos = pos;
				MapResult firstMRI = new MapResult(station.stationInfo.name, stationTime, "", mpos, 0.0);
				firstMRI.kind = ResultType.TIDE_STATION;
				firstMRI.id = station.stationInfo.id;
				int zLevel = mapView.getZoomLevel();
				// The query radius doubles for each zoom level out: it is 8 at zoom 20 and 512 at
				// zoom 14.
				double radius = 8.0 * Math.pow(2, 20-mapView.getZoomLevel());
				panel.results = null;

				// Without a Mapnik interface the results stay null here, and collectOverlayResults
				// runs either way.
				if (MapnikInterface.get() != null) {
					
					// map features are only queried when zoomed in far enough
					if (zLevel>12) {
						panel.results = MapnikInterface.get().queryMapAt(mpos, radius);
					}
					
					// Both branches place the station entry first, ahead of any map query results.
					if (panel.results!=null) {
						if (panel.results.size()>0) {
							panel.results.add(0, firstMRI);
						} else {
							panel.results.add(0, firstMRI);
						}
					} else {
						panel.results = new ArrayList<MapResult>();
						panel.results.add(0, firstMRI);
					}
				}
				
				//Now I collect the overlay results, I will add the current map result to the top and then pass it on to the next method call
				panel.collectOverlayResults(mpos, mapView);
				if (panel.results!=null)
					Log.i("PIP", ((MapResult)panel.results.get(0)).name);

				GeoPoint gpclicked = mpos;
				
				String lat = Utility.shortformatCoordinateLongitude(gpclicked.getLongitude());
				String lon = Utility.shortformatCoordinateLatitude(gpclicked.getLatitude());
				
				// Despite its name, lat now holds the latitude text followed by the longitude
				// text.
				lat = lon + " " +  lat; 
				
				// This is the decimal latitude and longitude to five places, shown as the entry's
				// name.
				String gms = String.format("%.5f", gpclicked.getLatitude()) + " " + String.format("%.5f", gpclicked.getLongitude());
				MapResult location =  new MapResult(gms, lat, "", mpos, 0.0);
				location.kind = ResultType.LOCATION;
				location.id = 0;
				
				// The location entry is inserted at the head of the list, in front of whatever
				// collectOverlayResults left there.
				panel.results.add(0, location);
				showInfoWindow();
			}
		}
		
		return hit;
	}
	
	/**
	 * Converts the click point and the marker position to pixels and measures the click relative
	 * to the marker; with the (0,0) anchor, the icon bounds are tested from the marker's corner.
	 */
	public final boolean isHit(GeoPoint clickPoint, org.osmdroid.views.MapView mapView) {
		Point curMapCoords = new Point();
		org.osmdroid.views.Projection pj = mapView.getProjection();
		pj.toPixels(clickPoint, curMapCoords);
		pj.toPixels(mPosition, mPositionPixels);
		// Adding the screen rectangle's left and top turns the projected click into the same
		// coordinate frame as the icon bounds.
		Rect mb=pj.getIntrinsicScreenRect();
		int x = curMapCoords.x + mb.left - mPositionPixels.x;
		int y = curMapCoords.y + mb.top - mPositionPixels.y;
		boolean isIn = mIcon.getBounds().contains(x, y);
		return isIn;
	}

}
