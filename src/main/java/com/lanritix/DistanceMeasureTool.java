/*
 * Toggles a two-point distance measurement on an osmdroid map. One shared instance, built from the
 * application context, holds the map view it was last given. On the first toggle it adds a line
 * and two markers centred on screen, with the end marker labelled with distance and bearing; on
 * the next toggle it removes those same three overlays. createLabelDrawable makes that label by
 * drawing two lines of text onto a copy of a drawable resource.
 */
package com.lanritix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.ixvimex.data.DistanceMarker;
import com.ixvimex.data.TrackOverlay;
import com.ixvimex.support.Utility;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public final class DistanceMeasureTool {
    /**
     * Kept for the whole process; later getInstance calls only swap mapView, so the context from
     * the first call stays.
     */
    private static DistanceMeasureTool instance;
    private Context context;
    public MapView mapView;
    public TrackOverlay measureLine;
    public List points = null;
    public DistanceMarker startMarker, endMarker;
    /**
     * Picks the branch in toggleMeasure; it starts false, so the first toggle adds the overlays
     * and the second removes them.
     */
    boolean measuring = false;
    
    public static BitmapDrawable createLabelDrawable(int id, final String mainText, final String subText) {
        Bitmap bmp = BitmapFactory.decodeResource(
        		ApplicationContextProvider.getAppContext().getResources(),id);
        // Bitmaps from decodeResource are immutable, so a mutable ARGB_8888 copy is needed before
        // a Canvas can draw on it.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Twelve scaled pixels, so with a scaledDensity of 2 the text is 24 px tall.
        paint.setTextSize(12 * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity);
        paint.setFakeBoldText(true);
        Canvas canvas = new Canvas(bmp);
        // On a 100×70 bitmap, mainText starts at (10,35) and subText at (20,20), which puts
        // subText above mainText.
        canvas.drawText(mainText, bmp.getWidth() / 10, bmp.getHeight() / 2, paint);
        canvas.drawText(subText, bmp.getWidth() / 5, (int)(bmp.getHeight() / 3.5), paint);
        return new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), bmp);
    }
    
    public static DistanceMeasureTool getInstance(Context context, MapView mapView) {
        if (instance == null) {
            // The static field keeps the application context rather than the context passed in.
            instance = new DistanceMeasureTool(context.getApplicationContext(), mapView);
        } else {
            instance.mapView = mapView;
        }
        return instance;
    }
    
    private DistanceMeasureTool(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public final void toggleMeasure() {
        if (measuring) {
            mapView.getOverlays().remove(startMarker);
            mapView.getOverlays().remove(endMarker);
            mapView.getOverlays().remove(measureLine);
            mapView.invalidate();
            measuring = false;
        } else {
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            int screenWidth = display.widthPixels;
            int screenHeight = display.heightPixels;
            // The points are a quarter of the screen width apart around the centre: on a 1080 px
            // wide screen x runs from 405 to 675 at half height.
            int width = (screenWidth / 4);
            Projection p = mapView.getProjection();
            IGeoPoint startPos = p.fromPixels(screenWidth / 2- width / 2,
                screenHeight / 2, null);
            IGeoPoint endPos = p.fromPixels(screenWidth / 2+ width / 2,
                    screenHeight / 2, null);
            ((GeoPoint) startPos).distanceTo(endPos);
            startMarker = new DistanceMarker(mapView);
            startMarker.pairIndex = 1;
            endMarker = new DistanceMarker(mapView);
            endMarker.pairIndex = 2;
            startMarker.setPosition((GeoPoint) startPos);
            endMarker.setPosition((GeoPoint) endPos);
            startMarker.setEnabled(true);
            endMarker.setEnabled(true);
            startMarker.setLarge(false, true);
            endMarker.setLarge(true, true);
            // The end marker's icon shows the distance and bearing from the start point to the
            // end point (the end marker has not been drawn yet, so it cannot give its position).
            endMarker.setIcon(createLabelDrawable(DrawableIds.distance,Utility.distanceString(((GeoPoint) startPos).distanceTo(endPos), false), Utility.directionString(((GeoPoint) startPos).bearingTo(endPos), false)));
            measureLine = new TrackOverlay(context);
            // The line's own point list is filled and set back, so measureLine runs from startPos
            // to endPos.
            points = measureLine.getPoints();
            points.add(startPos);
            points.add(endPos);
            measureLine.setPoints(points);
            // osmdroid draws overlays in list order, so adding the line first draws the markers on
            // top of it.
            mapView.getOverlays().add(measureLine);
            mapView.getOverlays().add(startMarker);
            mapView.getOverlays().add(endMarker);
            mapView.invalidate();
            measuring = true;
        }
    }
}
