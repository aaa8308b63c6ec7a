/*
 * Map marker for one GCWaypoint. The public constructor places it at the waypoint's coordinates,
 * creates it disabled when the waypoint is not visible, and picks its icon through getMarkerIcon.
 * That icon is a framed, tinted photo thumbnail when the waypoint has a photo, and a colored
 * marker drawable otherwise. Thumbnails are cached in AppConstants.imagesDir under a "T_" prefix
 * and made on demand by createThumbnail. The static displayDensity is filled in by the first
 * constructed marker and read by getMarkerResId, getMarkerIcon and createThumbnail, so before any
 * marker exists they size icons as if density were 0.
 */
package com.ixvimex.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.DimenIds;
import com.lanritix.DrawableIds;
import com.lanritix.LayoutIds;
import com.lanritix.MarkerBalloon;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.ImageUtils;
import com.ixvimex.support.ResultCollector;

import java.io.File;
import java.io.IOException;

import org.osmdroid.util.GeoPoint;

public class GCMarker extends org.osmdroid.bonuspack.overlays.Marker
{
    /**
     * Shared by every marker; 0.0f means it has not yet been read from the display.
     */
    static float displayDensity = 0.0f;
    public GCWaypoint point;
    private ResultCollector dragHelper;
    
  //-----------------------------------------------------------------------------------

    private GCMarker(org.osmdroid.views.MapView mapView)
    {
        super(mapView);
        
        // Only the first construction queries the WindowManager; later markers reuse the stored
        // density.
        if (displayDensity == 0.0f)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) ApplicationContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            displayDensity= metrics.density;
        }
    }
    
  //-----------------------------------------------------------------------------------

    public GCMarker(org.osmdroid.views.MapView mapView, GCWaypoint point)
    {
        this(mapView);
        this.point = point;
        
        GeoPoint gPoint = new GeoPoint(point.latitude, point.longitude, point.altitude);
        setPosition(gPoint);
        
        setTitle(this.point.name);
        // The snippet lists longitude before latitude.
        setSnippet("At coordinates: " + gPoint.getLongitude() + " , " + gPoint.getLatitude());
        setAnchor(0.4f, 0.9f);
        // Invisible waypoints still get a marker, created disabled.
        setEnabled(point.isVisible());

        Drawable markerIcon = getMarkerIcon(point);
        
        setIcon(markerIcon);
        
        // Each marker gets its own MarkerBalloon built from the quick_info_marker layout.
        setInfoWindow(new MarkerBalloon(LayoutIds.quick_info_marker, mapView));
        updateIconBounds();
    }
    
  //-----------------------------------------------------------------------------------

    public static int getMarkerResId(int markerColor)
    {
        // Returns the drawable resource id for a waypoint color code, looked up by name at run
        // time. Codes 0, 4, 6 and any code not listed fall back to magenta. getIdentifier returns
        // 0 when no drawable has the built name.
        Context context = ApplicationContextProvider.getAppContext();
        
        String iconName;
        
        // Translates a color number into a marker color
        switch (markerColor)
        {
            case 1: iconName = "marker_red"; break;
            case 2: iconName = "marker_yellow"; break;
            case 3: iconName = "marker_green"; break;
            case 5: iconName = "marker_blue"; break;
            case 7: iconName = "marker_white"; break;
            case 8: iconName = "marker_black"; break;
            case 0:
            case 4:
            case 6:
            default: iconName = "marker_magenta"; break;
        }

        // Above a density of 10.0 the double-size variant is chosen, e.g. color 3 gives
        // "marker_green_2x".
        if (GCMarker.displayDensity > 10.0)
            iconName = iconName + "_2x";

        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }
    
  //-----------------------------------------------------------------------------------

    public static Drawable getMarkerIcon(GCWaypoint point)
    {
        // Builds the icon for a waypoint: with a photo file name, a tinted frame with the scaled
        // thumbnail inset on top; without one, the colored resource from getMarkerResId. Width and
        // height come from the icon dimensions, doubled above a density of 10.0, and bound the
        // thumbnail decode.
        Context context = ApplicationContextProvider.getAppContext();
        
        int width = 0, height = 0;
        if (displayDensity > 10.0)
        {
            width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width) * 2;
            height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height) * 2;
        }
        else
        {
            width = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_width);
            height = context.getResources().getDimensionPixelSize(DimenIds.icon_marker_height);
        }
        
        LayerDrawable layers =  null;

        String fName = point.photoFileName;
        
        // If a photo with the waypoint exists, prepare the dynamic photo icon
        
        if (fName != null)
        {
            String tName = fName;
            
            // The thumbnail sits beside the photo, e.g. "IMG1.jpg" becomes imagesDir +
            // "/T_IMG1.jpg".
            tName = AppConstants.imagesDir + "/T_" + fName;
            Bitmap scaledBitmap = null;
            
            File photoFile = new File(tName);
            // A missing thumbnail is made first so the decode below has a file to read.
            if (!photoFile.exists())
                createThumbnail(fName);
            
            try
            {
                scaledBitmap = ImageUtils.decodeScaledBitmap(tName, width, height);
                // A thumbnail shorter than the wanted height, such as one written with the
                // undoubled size, is rebuilt at the current size and decoded again.
                if (scaledBitmap.getHeight() < height)
                {
                    // The thumbnail is too small, so remake it and try again
                    createThumbnail(fName);
                    scaledBitmap = ImageUtils.decodeScaledBitmap(tName, width, height);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.i("GCMarker getMarkerIcon: ", "Problem while calling getCorrectlyOrientedImage");
            }
            
            // Load the layers of the combined drawable
            
            Context appContext = ApplicationContextProvider.getAppContext();
            
            Bitmap bitmapFrame = BitmapFactory.decodeResource(appContext.getResources(), DrawableIds.photo);
            
            // Tint the photo marker frame with the color
            
            Drawable frameDrawable = new BitmapDrawable(appContext.getResources(),bitmapFrame);
            Drawable photoDrawable = new BitmapDrawable(appContext.getResources(), scaledBitmap);
            int markerColor = 0;
            // This tint table matches getMarkerResId's colors, with 0, 4 and unknown codes giving
            // magenta.
            switch(point.color)
            {
            case 8:
                markerColor = Color.BLACK;
                break;
            case 1:
                markerColor = Color.RED;
                break;
            case 5:
                markerColor = Color.BLUE;
                break;
            case 2:
                markerColor = Color.YELLOW;
                break;
            case 3:
                markerColor = Color.GREEN;
                break;
            case 6:
                markerColor = Color.MAGENTA;
                break;
            case 7:
                markerColor = Color.WHITE;
                break;
            default:
                markerColor = Color.MAGENTA;
                break;
            }

            // SRC_ATOP paints the color only where the frame bitmap is already opaque, keeping the
            // frame's shape.
            frameDrawable.setColorFilter(markerColor, PorterDuff.Mode.SRC_ATOP);
            
            Drawable[] layersList = new Drawable[]{frameDrawable, photoDrawable};
            layers = new LayerDrawable(layersList);
            
            int top, left, bottom, right;
            top = 5; left = 5; right = 5; bottom = 15;
            // Layer 1 is the photo, inset 5 pixels from the frame's left, top and right edges and
            // 15 from the bottom.
            layers.setLayerInset(1, left, top, right, bottom);
        }

        Drawable markerIconDrawable = null;
        markerIconDrawable = layers;
        
        // layers stays null only when the waypoint has no photo, so this fallback covers exactly
        // that case.
        if (markerIconDrawable == null)
            markerIconDrawable = context.getResources().getDrawable(GCMarker.getMarkerResId(point.color));

        return markerIconDrawable;
    }
    
  //-----------------------------------------------------------------------------------

    public static Drawable getMarkerPhoto(GCWaypoint point, int size)
    {
        // Unlike getMarkerIcon, decodes the full photo rather than the thumbnail, scaled to size
        // by size, and returns null when the waypoint has no photo.
        Context context = ApplicationContextProvider.getAppContext();

        Drawable photoDrawable = null;

        String fName = point.photoFileName;
        
        // If a photo with the waypoint exists, prepare the dynamic photo icon
        
        if (fName != null)
        {
            Bitmap scaledBitmap = null;
            fName = AppConstants.imagesDir + "/" + fName;
            
            try
            {
                scaledBitmap = ImageUtils.decodeScaledBitmap(fName, size, size);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.i("GCMarker getMarkerPhoto", "Problem while scaling and rotating the bitmap");
            }

            photoDrawable = new BitmapDrawable(context.getResources(), scaledBitmap);
        }
        
        return photoDrawable;
    }
    
  //-----------------------------------------------------------------------------------
    
    private static void createThumbnail(String originalPhotoFName)
    {
        // Writes the thumbnail for a photo: reads its EXIF orientation, decodes the whole image,
        // scales it to the marker icon size, and saves it as JPEG under the "T_" name with that
        // orientation.
        Context appContext = ApplicationContextProvider.getAppContext();
        
        int width = 0, height = 0;
        if (displayDensity > 10.0)
        {
            width = appContext.getResources().getDimensionPixelSize(DimenIds.icon_marker_width) * 2;
            height = appContext.getResources().getDimensionPixelSize(DimenIds.icon_marker_height) * 2;
        }
        else
        {
            width = appContext.getResources().getDimensionPixelSize(DimenIds.icon_marker_width);
            height = appContext.getResources().getDimensionPixelSize(DimenIds.icon_marker_height);
        }
        
        String fName = originalPhotoFName, tName;
        
        fName = AppConstants.imagesDir + "/" + fName;
        tName = AppConstants.imagesDir + "/T_" + originalPhotoFName;
        // Stays normal when the EXIF data cannot be read, so the thumbnail is still written.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        
        try
        {
            ExifInterface ei = new ExifInterface(fName);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
        Bitmap scaledBitmap = BitmapFactory.decodeFile(fName);
        // An unreadable or missing photo returns here without writing a thumbnail.
        if (scaledBitmap == null)
            return;
        // Scaled to exactly width by height, so the photo's aspect ratio is not kept.
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, width, height, false);

        ImageUtils.saveBitmapJpeg(scaledBitmap, tName, orientation);
    }
    
    //-----------------------------------------------------------------------------------
    
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, org.osmdroid.views.MapView mapView)
	{
		// Only taps on the icon are handled; others return false and pass on to other overlays.
		boolean isEventHandled = hitTest(event, mapView);
		
		org.osmdroid.views.Projection pj = mapView.getProjection();
		// The tap is turned into a map position, and that position is what gets passed to the
		// collector.
		GeoPoint e_pos = (GeoPoint) pj.fromPixels((int) event.getX(), (int) event.getY(), null);

		if (isEventHandled)
		{
			// A tap while the balloon is already open is consumed but collects nothing again.
			if (isInfoWindowShown() == false)
			{
				// Results are collected at the touched position for this waypoint before showInfoWindow() runs.
				dragHelper = ResultCollector.getInstance(ApplicationContextProvider.getAppContext(), mapView);
				dragHelper.collectMarkerResults(e_pos, mapView, point);
			    
				showInfoWindow();
			}
		}
		
		return isEventHandled;
	}

    
    
    /**
     * Checks a map position against the icon. Both it and the marker position are projected to
     * screen pixels, also refreshing mPositionPixels. The tap is then expressed relative to the
     * marker pixel before the icon's bounds are tested.
     */
    public boolean containsPoint(GeoPoint tappedPoint, org.osmdroid.views.MapView mapView)
    {
        Point tappedScreenPoint = new Point();
        org.osmdroid.views.Projection mProjection = mapView.getProjection();
        
        mProjection.toPixels(tappedPoint, tappedScreenPoint);
        mProjection.toPixels(mPosition, mPositionPixels);
        
        Rect screenRect = mProjection.getIntrinsicScreenRect();
        
        // Tapped point relative to the marker position
        int eventX = -mPositionPixels.x + screenRect.left + tappedScreenPoint.x;
        // With mPositionPixels at (200, 300), a screen rect origin of (0, 0) and a tap at (190, 280), the bounds
        // are checked at (-10, -20).
        int eventY = -mPositionPixels.y + screenRect.top + tappedScreenPoint.y;
        
        // Check if the marker icon bounds contain the tapped point.
        return mIcon.getBounds().contains(eventX, eventY);
    }

}
