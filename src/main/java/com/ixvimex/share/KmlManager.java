/*
 * Builds shareable KMZ archives for a recorded track, a planned route or a single marker, and
 * reads an unpacked KML folder back into tracks, markers and routes. Each export first empties the
 * sharing temp folders, then builds a JDOM KML tree from the create*Placemark helpers. Those
 * helpers also write icon and photo files into the temp "files" folder as a side effect. writeKmz
 * then serialises doc.kml, zips it with that folder and copies the archive into the sharing
 * directory, and the export returns that copy's path. On import, extractKmz unpacks an archive and
 * parseKmlFolder sorts each placemark by its typeOfObject ExtendedData entry, or by its geometry
 * when that entry is absent.
 */
package com.ixvimex.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.media.ExifInterface;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.lanritix.RoutePlanner;
import com.lanritix.StringIds;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.MarkerCursor;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.Track;
import com.ixvimex.data.Track2;
import com.ixvimex.data.TrackCursor;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackPointCursor;
import com.ixvimex.support.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom2.Namespace;
import org.jdom2.output.XMLOutputter;
import org.jdom2.CDATA;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;

/**
 * Instance state is only the Android context and directionMode; the file and zip helpers are
 * static and work purely on the paths in AppConstants.
 */
public final class KmlManager {

	/**
	 * Private and never reassigned, so it is always 1 and the "> 1" branches never run. Export
	 * then writes descentDistance under distanceTotalUp and ascentDistance under
	 * distanceTotalDown. parseKmlFolder applies the same test in reverse, so a round trip through
	 * this class puts each value back in its original field.
	 */
	private int directionMode = 1;
	/**
	 * Needed by every instance method for TrackDatabase access, drawable lookup and localized
	 * strings, so it must be non-null before any export or parse call.
	 */
	Context context = null;
	
	/**
	 * Keeps the caller's context for later database and resource access; nothing else is
	 * initialised.
	 */
	public KmlManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Maps a marker colour index to the id shared by its inline Style and its styleUrl. Indices 1
	 * to 8 are distinct; 0, negative and out-of-range values fall back to "magID", the same as 6.
	 * The marker branch of parseKmlFolder is the exact inverse, e.g. 4 becomes "cyaID" and reads
	 * back as 4.
	 */
	private static String markerStyleId(int colorIndex)
	{
		String toReturn = "magID";
		
		// Case 6 repeats the default, so removing it would change nothing, but keeping the table
		// complete makes the inverse mapping in parseKmlFolder easy to check.
		switch (colorIndex) {
			case 1:
				toReturn = "redID";
				break;
			case 2:
				toReturn = "yelID";
				break;
			case 3:
				toReturn = "greID";
				break;
			case 4:
				toReturn = "cyaID";
				break;
			case 5:
				toReturn = "bluID";
				break;
			case 6:
				toReturn = "magID";
				break;
			case 7:
				toReturn = "whiID";
				break;
			case 8:
				toReturn = "blaID";
				break;
	
			default:
				break;
		}
		
		return toReturn;
	}

	/**
	 * Track colour indices use a different table from markers: 1 to 7 are distinct and anything
	 * else gives "bluID", the same as 4. The track import branch inverts it, e.g. 5 becomes
	 * "magID" and reads back as 5; "#cyaID" also reads back as 4 although this method never emits
	 * it.
	 */
	private static String trackStyleId(int colorIndex)
	{
		String toReturn = "bluID";
		
		switch (colorIndex) {
			case 1:
				toReturn = "redID";
				break;
			case 2:
				toReturn = "yelID";
				break;
			case 3:
				toReturn = "greID";
				break;
			case 4:
				toReturn = "bluID";
				break;
			case 5:
				toReturn = "magID";
				break;
			case 6:
				toReturn = "whiID";
				break;
			case 7:
				toReturn = "blaID";
				break;
	
			default:
				break;
		}
		
		return toReturn;
	}
	
	/**
	 * Maps a route status to a style id that is used for both the route Style on the document and
	 * the route placemark's styleUrl. There is no case 4, so status 4 and any unknown status share
	 * "redID" with status 1, and the route import branch reads "#redID" back as 1.
	 */
	private static String stopStyleId(int statusIndex)
	{
		String toReturn = "redID";
		
		switch (statusIndex) {
			case 1:
				toReturn = "redID";
				break;
			case 2:
				toReturn = "yelID";
				break;
			case 3:
				toReturn = "greID";
				break;
			case 5:
				toReturn = "cyaID";
				break;
			case 6:
				toReturn = "magID";
				break;
			case 7:
				toReturn = "whiID";
				break;
			case 8:
				toReturn = "blaID";
				break;
	
			default:
				break;
		}
		
		return toReturn;
	}
	
	/**
	 * Returns a drawable base name that is used twice: as a resource name for getIdentifier in
	 * createStopPlacemark, and as the png file name in the stopID icon href. Both calls must
	 * therefore get the same status. Statuses 4, 6 and unknown values give "route_magenta".
	 */
	private static String routeIconName(int statusIndex)
	{
		String toReturn = "route_magenta";
		
		switch (statusIndex) {
			case 1:
				toReturn = "route_red";
				break;
			case 2:
				toReturn = "route_yellow";
				break;
			case 3:
				toReturn = "route_green";
				break;
			case 5:
				toReturn = "route_cyan";
				break;
			case 7:
				toReturn = "route_white";
				break;
			case 8:
				toReturn = "route_black";
				break;
	
			default:
				break;
		}
		
		return toReturn;
	}
	
	/**
	 * Produces the HTML summary table shared by the track, start and end placemarks, with fixed
	 * Italian labels. Distance is stored in metres and shown in km with two decimals via the
	 * default locale, e.g. 12345 m gives "12.35 km", or "12,35" under a comma locale.
	 */
	private static String buildTrackDescription(Track2 myTrack)
	{
		String output = "";		
		
		// totalDistance is float or double, because parseKmlFolder assigns a Float.parseFloat
		// result to it, so all arithmetic on it below is floating point.
		float distancekm = (float)myTrack.totalDistance / 1000f;
		
		output += "<table style=\"width: 120; margin: 6px 0\" border=\"0\">";
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Distanza totale:</td>";
		output += "<td ALIGN=right>" + String.format("%.2f", distancekm ) + " km</td></tr>";
		output += "<tr><td COLSPAN=\"2\"><hr></td></tr>";
            
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Tempo totale:</td>";
		output += "<td ALIGN=right>";
		
		long startTimel = myTrack.startTime.getTime();
		long endTimel = myTrack.endTime.getTime();
		
		// Elapsed time is wall-clock end minus start in milliseconds, so pauses are included,
		// unlike the moving-time row below.
		long totalTimeMillis = endTimel - startTimel;
		
		// Fields are not zero-padded: 3725000 ms gives toHours 1, toMinutes 62 % 60 = 2, toSeconds
		// 3725 % 60 = 5, printed as "1:2:5".
		output += String.format("%d:%d:%d", 
			    TimeUnit.MILLISECONDS.toHours(totalTimeMillis),
			    TimeUnit.MILLISECONDS.toMinutes(totalTimeMillis) % 60,
			    TimeUnit.MILLISECONDS.toSeconds(totalTimeMillis) % 60 );
		
		output += "</td></tr>";
            
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Tempo totale in movimento:</td>";
		output += "<td ALIGN=right>";
		
		// movingTime is treated as milliseconds here, matching the division by 1000 when
		// createTrackPlacemark writes it out as seconds.
		long movingTimeMillis = (long)(float)myTrack.movingTime;
		
		output += String.format("%d:%d:%d", 
			    TimeUnit.MILLISECONDS.toHours(movingTimeMillis),
			    TimeUnit.MILLISECONDS.toMinutes(movingTimeMillis) % 60,
			    TimeUnit.MILLISECONDS.toSeconds(movingTimeMillis) % 60 );
            
		output += "</td></tr>";
		
		output += "<tr><td COLSPAN=\"2\"><hr></td></tr>";
		
		output += "<tr><tr>";
		output += "<td style=\"font-weight: bold; width: 60px;\">Velocità media:</td>";
		// Metres per millisecond times 1000 gives m/s, and times 3.6 gives km/h: 10000 m over
		// 3600000 ms is 0.0027778 * 1000 = 2.7778 m/s, which is 10.00 km/h. Because the division
		// is floating point, a zero duration prints Infinity or NaN instead of throwing.
		output += "<td ALIGN=right>" + String.format("%.2f", (float)(myTrack.totalDistance / totalTimeMillis * 1000.0f * 3.6) ) + " km/h</td></tr>";
		
		output += "<tr>";
		output += "<td style=\"font-weight: bold; width: 60px;\">Velocità massima:</td>";
		// maxSpeed is taken as m/s, so 5 m/s is shown as 18.00 km/h.
		output += "<td ALIGN=right>" + String.format("%.2f", (float)myTrack.maxSpeed * 3.6f ) + " km/h</td></tr>";
		
		output += "</table>";
		
		return output;
		
	}
	
	// CREATE OBJECTS for KML FILES
	
	private Element createMarkerPlacemark(GCWaypoint myMarker, boolean includePhoto)
	{
    	// Builds a Point placemark whose Style is embedded in the placemark itself, with the href
    	// files/<marker name>.png. As side effects it writes the re-encoded photo and that icon
    	// png into sharingTempDir/files, so clearTempDirectories must already have created that
    	// folder. Callers place the returned element into a Document themselves.
    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
    	Element Placemark = new Element("Placemark", namespace_kml);
    	
    	Element name = new Element("name", namespace_kml);
    	name.setText(myMarker.name);
    	
    	Element description = new Element("description", namespace_kml);
    	
    	String descriptionText = "";
    	
    	// The photo row is added only when the marker has a photo and the caller asked for photos.
    	// Its "files/" src matches the entry names zipKmz gives to the contents of the temp files
    	// folder, so KML viewers resolve it inside the archive.
    	if(myMarker.photoFileName != null && includePhoto)
    	{
    		descriptionText = "<table style=\"width: 480px; margin: 6px 0\" border=\"0\">" +
    				"<tr><td><img src=\"files/" + myMarker.photoFileName + "\" style=\"width: 480px\"/></td></tr>";
    	}
    	else
    	{
    		descriptionText = "<table style=\"width: 480px; margin: 6px 0\" border=\"0\">";
    	}
    	
    	String TRACKNAMEhere = "Your Marker";
    	
    	// The inner table is appended in both cases, so the photo row, when present, stays above
    	// the coordinates and altitude rows.
    	descriptionText += "<tr><td ALIGN=center><b>" +
    		"<table style=\"width: 280; margin: 6px 0\" border=\"0\">" +
    		"<tr> <td ALIGN=center>" +
    		TRACKNAMEhere + "</td>" +
    		"</tr>" +
    		"<tr> <td style=\"font-weight: bold; width: 40px;\">Lat-Long:</td><td ALIGN=right>" + myMarker.latitude + " " + myMarker.longitude + "</td>" +
    		"</tr>" +
    		"<tr> <td style=\"font-weight: bold; width: 40px;\">Lat-Long:</td><td ALIGN=right>" + myMarker.latitude + " " + myMarker.longitude + "</td>" +
    		"</tr>" +
    		"<tr><td COLSPAN=\"2\"><hr></td></tr>" + 
    		"<tr><td style=\"font-weight: bold; width: 40px;\">Altitudine:</td><td ALIGN=right>" + myMarker.altitude + "</td></tr>" +
    		"</table></b></td></tr></table>";
    	
    	// Wrapping the HTML in CDATA keeps XMLOutputter from escaping the angle brackets, so
    	// viewers render it as markup.
    	description.addContent(new CDATA(descriptionText));
    	
    	Element snippet = new Element("Snippet", namespace_kml);
    	snippet.setAttribute("maxLines", "2");
    	snippet.setText(TRACKNAMEhere);
    	
    	Element styleUrl = new Element("styleUrl", namespace_kml);
    	// The "#" prefix makes this a local reference to the Style added below with the same id
    	// from the same colour, so the two calls must keep using one colour field.
    	styleUrl.setText("#" + markerStyleId(myMarker.color) );
    	
    	Element style = new Element("Style", namespace_kml);
    	style.setAttribute("id", markerStyleId(myMarker.color));
    	
    	Element icon_style = new Element("IconStyle", namespace_kml);
    	
    	Element scale = new Element("scale", namespace_kml);
    	scale.setText("1.000000");
    	
    	Element icon = new Element("Icon", namespace_kml);
    	
    	Element href = new Element("href", namespace_kml);
    	// The icon is named after the marker, not the photo; the same path is written later in
    	// this method either from the drawn marker icon or from the colour's default resource.
    	href.setText("files/" + myMarker.name + ".png");
    	
    	//up the tree
    	icon.addContent(href);
    	
    	icon_style.addContent(scale);
    	icon_style.addContent(icon);
    	
    	style.addContent(icon_style);

    	
    	Element extended_data = new Element("ExtendedData", namespace_kml);
    	
    	Element data = new Element("Data", namespace_kml);
    	// typeOfObject "MARKER" is the key parseKmlFolder reads to send this placemark into its
    	// marker branch, which also reads imageName and createdDate.
    	data.setAttribute("name", "typeOfObject");
    	
    	Element value = new Element("value", namespace_kml);
    	value.setText("MARKER");
    	
    	data.addContent(value);
    	
    	extended_data.addContent(data);
    	
    	// imageName is written under the same condition as the photo row, so an imported marker
    	// gets a photoFileName only when the archive carries the photo.
    	if(myMarker.photoFileName != null && includePhoto)
    	{
	    	Element data4 = new Element("Data", namespace_kml);
	    	data4.setAttribute("name", "imageName");
	    	
	    	Element value4 = new Element("value", namespace_kml);
	    	// Stored with the "files/" prefix; on import File.getName strips it back to the bare
	    	// file name.
	    	value4.setText("files/" + myMarker.photoFileName);
	    	
	    	data4.addContent(value4);
	    	
	    	extended_data.addContent(data4);
    	}
    	
    	Element data2 = new Element("Data", namespace_kml);
    	data2.setAttribute("name", "createdDate");
    	
    	Element value2 = new Element("value", namespace_kml);
    	
    	// Milliseconds are divided by 1000 and truncated to whole seconds, e.g. 90500 ms is
    	// written as "90"; parseKmlFolder multiplies by 1000 again, so sub-second precision is
    	// lost.
    	long tsLong = myMarker.timestamp.getTime()/1000;
    	String ts = String.valueOf(tsLong);
    	
    	value2.setText(ts);
    	
    	data2.addContent(value2);
    	
    	extended_data.addContent(data2);
    	
    	Element point = new Element("Point", namespace_kml);
    	
    	Element coordinates = new Element("coordinates", namespace_kml);
    	
    	String coordinateStringTmp = "";
    	
    	// KML orders coordinates as longitude, latitude, altitude. The double fields are
    	// concatenated with Double.toString, which always uses a dot, so no locale fix is needed
    	// here, unlike the String.format calls in the route code.
    	coordinateStringTmp += myMarker.longitude;
		coordinateStringTmp += ",";
		coordinateStringTmp += myMarker.latitude;
		coordinateStringTmp += ",";
		coordinateStringTmp += myMarker.altitude;
		
		coordinates.setText(coordinateStringTmp);
		
		// UP THE KML GRAPH
		
		point.addContent(coordinates);
    	
		// Child order follows the usual KML Placemark sequence; styleUrl precedes the inline Style
		// it points to.
		Placemark.addContent(name);
		Placemark.addContent(snippet);
		Placemark.addContent(description);
		Placemark.addContent(styleUrl);		
		Placemark.addContent(style);
		Placemark.addContent(extended_data);
		Placemark.addContent(point);
		
		// Source photos and their T_ thumbnails are looked up in imagesDir; only the copy placed
		// in the temp files folder goes into the archive.
		String sharingPhotoPath = AppConstants.imagesDir + "/";
		
    	if(myMarker.photoFileName != null && includePhoto)
    	{
    		Log.d("PROVA", "cerco file " + myMarker.photoFileName);
    		
	    	File file = new File(sharingPhotoPath + myMarker.photoFileName);
	    	// When includePhoto is true but the photo file is missing, neither the photo copy nor
	    	// an icon png is written, and the else branch's default icon is not used either.
	    	boolean exists = file.exists();
	    	
	    	if (exists) {
	    		
	    		try {
	    			// Bitmap
	    			Bitmap bmp = BitmapFactory.decodeFile(sharingPhotoPath + myMarker.photoFileName);
	    			
	    			// The copy keeps the source file name so the description's img src and the
	    			// imageName data entry point at it.
	    			File sharingFile = new File(AppConstants.sharingTempDir + "/files/" + myMarker.photoFileName);
	    			
	    			// retrieve exif data to keep orientation
	    			ExifInterface exif = new ExifInterface(sharingPhotoPath + myMarker.photoFileName);
	    			// Orientation is read from the source before re-encoding, because a JPEG
	    			// written through Bitmap.compress carries no EXIF and would otherwise show
	    			// unrotated.
	    			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	    			
	    			FileOutputStream out = new FileOutputStream(sharingFile);
	    			
	    			// Quality 30 trades image fidelity for a smaller archive; the bitmap is
	    			// re-encoded even when the source is already a JPEG.
	    			bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
	    			
	    			// save exif data with same orientation as original file
	    			ExifInterface ei = new ExifInterface(AppConstants.sharingTempDir + "/files/" + myMarker.photoFileName);
	    			// Written after compress has produced the file, since ExifInterface can only
	    			// update an existing JPEG; the tag value is the raw orientation integer read
	    			// earlier.
	    			ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
	    			ei.saveAttributes();
	    			
	    			
	    		} catch (IOException e1) {
	    			Log.e("PROVA", "Failed building compressed photo", e1);
	    		}
	    		
	    		// draw the marker icon only when a thumbnail exists
	    		
	    		if(new File(sharingPhotoPath + "T_" + myMarker.photoFileName).exists()) {
	    		
			        try 
			        {
			        	// The drawn icon is only produced when a T_ thumbnail exists next to the
			        	// photo; with a photo but no thumbnail, no icon png is written for this
			        	// marker.
			        	File file2 = new File(AppConstants.sharingTempDir + "/files/" + myMarker.name + ".png");

	    			    // The marker's composite icon is rendered offscreen at its intrinsic size;
	    			    // a drawable that reports zero or negative intrinsic size would make
	    			    // createBitmap throw.
	    			    LayerDrawable layerDrawable = (LayerDrawable)GCMarker.getMarkerIcon(myMarker);
				    	Bitmap bmp = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

				    	// Alpha is enabled and the bitmap erased to fully transparent white, so
				    	// only the drawn layers are opaque in the saved PNG.
				    	bmp.setHasAlpha(true);
				    	// Erase the existing image.
				    	bmp.eraseColor( Color.argb(0, 255, 255, 255));
				    	
				    	Canvas  canvas  = new Canvas(bmp);
				
				    	// Bounds must be set before draw, otherwise the drawable paints into empty
				    	// bounds and the PNG stays blank.
				    	layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				    	layerDrawable.draw(canvas);
			        	
			        	OutputStream out = new FileOutputStream(file2);
			        	// PNG is lossless and keeps the alpha channel; the quality argument has no
			        	// effect for this format.
			        	bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			        	out.flush();
			        	out.close();
			            
			        } catch (IOException e) {
			            Log.e("PROVA", "Failed to get asset file list.", e);
			        }
		        }
	    	}
    	}
    	else
    	{
    		// copy default marker to sharing dir
            File file2 = new File(AppConstants.sharingTempDir + "/files/" + myMarker.name + ".png");
            // When a png of that name already exists, the copy is skipped, so several markers with
            // the same name in one export share the first one written.
            if(!file2.exists()) {
                try {
                	// The raw resource id comes from the marker colour, so the default icon
                	// matches the colour the style id was built from.
                	int resId = GCMarker.getMarkerResId(myMarker.color);
                	
                	InputStream is = context.getResources().openRawResource(resId);
                	OutputStream out = new FileOutputStream(file2);
                	
                	// copyStream copies bytes only and leaves both streams open.
                	copyStream(is, out);
                }
                catch (IOException e) {
                    Log.e("PROVA", "Failed to get asset file list.", e);
                }
            }
    	}
    	
    	return Placemark;
	}
	
	/**
	 * Builds the route placemark whose LineString runs through the planner's stop waypoints in
	 * stopMarkers order, not through stored track points. Labels are localized through StringIds
	 * and values are formatted with Utility. Any exception is logged and null is returned.
	 */
	private Element createRoutePlacemark(RoutePlanner myPlanner)
	{
		try {
			Track myRoute = myPlanner.route;
	    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
	    	Element Placemark = new Element("Placemark", namespace_kml);
	    	
	    	Element name = new Element("name", namespace_kml);
	    	name.setText(myRoute.name);
	    	
	    	Element snippet = new Element("Snippet", namespace_kml);
	    	snippet.setAttribute("maxLines", "2");
	    	snippet.setText(myRoute.description);
	    	
	    	Element description = new Element("description", namespace_kml);
			
			Long.valueOf(myRoute.distanceTotal).longValue();
			
			// Indented markup is kept for readability in doc.kml; whitespace inside CDATA does not
			// change how viewers render the table.
			String output = "\n \t <table style=\"width: 120; margin: 6px 0\" border=\"0\">\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<td COLSPAN=\"2\"><hr></td>\n" + 
			"\t\t</tr>\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.distancetotal_track_details) + "</td>\n" + 
			"\t<td ALIGN=right>" + Utility.distanceString(Long.valueOf(myRoute.distanceTotal).longValue(), true) +
			" </td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" + 
			"\t\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.tempo_totale) + ":</td>\n" + 
			"\t<td ALIGN=right>" + Utility.elapsedTimeString(Long.valueOf(myRoute.timeTotal).longValue()) +
		    "</td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" +
			"\t\t\t<td COLSPAN=\"2\"><hr></td>\n" +
			"\t\t</tr>\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.averagespeed_route) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.speedString(Float.valueOf(myRoute.averageSpeed)) + 
			" </td>\n" + 
			
			"\t\t</tr>\n" +
			
			"\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.averagefuel_route) + ":</td>\n" + 
			"\t<td ALIGN=right>" + Utility.fuelRateString(Float.valueOf(myRoute.averageFuel)) + 
			" </td>\n" +  
			"\t\t</tr>\n" +
			
			"\t</table>";
			
			// CDATA keeps the HTML unescaped, as in the other placemark builders.
			description.addContent(new CDATA(output));
	    	
	    	Element styleUrl = new Element("styleUrl", namespace_kml);
	    	// Uses stopStyleId on the same status that exportRouteKmz uses for the document Style
	    	// id, so the reference resolves.
	    	styleUrl.setText("#" + stopStyleId(myRoute.status) );
	    	
	    	Element extended_data = new Element("ExtendedData", namespace_kml);
	    	
	    	Element data = new Element("Data", namespace_kml);
	    	data.setAttribute("name", "typeOfObject");
	    	
	    	Element value = new Element("value", namespace_kml);
	    	// "ROUTE" selects the route branch of parseKmlFolder, which rebuilds a Track from the
	    	// name, Snippet, style and dates.
	    	value.setText("ROUTE");
	    	
	    	data.addContent(value);
	    	
	    	extended_data.addContent(data);
	    	
	    	Element data2 = new Element("Data", namespace_kml);
	    	data2.setAttribute("name", "createdDate");
	    	
	    	Element value2 = new Element("value", namespace_kml);
	    	
	    	// Start and end are written as whole unix seconds; on import the date pattern is tried
	    	// first and fails on these values, so the numeric fallback parses them.
	    	long tsLong = myRoute.startDate.getTime()/1000;
	    	String ts = String.valueOf(tsLong);
	    	
	    	value2.setText(ts);
	    	
	    	data2.addContent(value2);
	    	
	    	extended_data.addContent(data2);

	    	Element data4 = new Element("Data", namespace_kml);
	    	data4.setAttribute("name", "endDate");
	    	
	    	Element value4 = new Element("value", namespace_kml);
	    	
	    	long tsLong4 = myRoute.endDate.getTime()/1000;
	    	String tsEnd = String.valueOf(tsLong4);
	    	
	    	value4.setText(tsEnd);
	    	
	    	data4.addContent(value4);
	    	
	    	extended_data.addContent(data4);
	    	
	    	// GRAPH for LINESTRING
	    	Element line_string = new Element("LineString", namespace_kml);
	    	
	    	Element tessellate = new Element("tessellate", namespace_kml);
	    	// tessellate 1 lets KML viewers drape the line over the terrain between vertices.
	    	tessellate.setText("1");
	    	
	    	Element coordinates = new Element("coordinates", namespace_kml);
	    	
	    	String coordinateStringTmp = "";

	    	// Stops are written in iterator order; the import branch adds points in that same text
	    	// order, so the rebuilt route keeps the stop sequence.
	    	Iterator<RouteMarker> it = myPlanner.stopMarkers.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		RouteMarker curStop = it.next();
	        	// String.format uses the default locale, which may print a comma decimal
	        	// separator; replacing it keeps KML's dot form, e.g. "9,123456" becomes
	        	// "9.123456". The same treatment in createStopPlacemark makes stop points match
	        	// these vertices exactly.
	        	String lon = String.format("%2.6f", curStop.waypoint.longitude).replace(",", ".");
	        	String lat = String.format("%2.6f", curStop.waypoint.latitude).replace(",", ".");
	        	String alt = String.format("%2.6f", curStop.waypoint.altitude).replace(",", ".");
	        	
	        	coordinateStringTmp += lon;
	    		coordinateStringTmp += ",";
	    		coordinateStringTmp += lat;

	    		coordinateStringTmp += ",";
	    		coordinateStringTmp += alt;
	    		
	    		// Each tuple is followed by a space, including the last; the import split drops
	    		// the trailing empty piece and skips short fragments.
	    		coordinateStringTmp += " ";
	    	}
	    	
	    	coordinates.setText(coordinateStringTmp);
			
			// UP THE KML GRAPH
			
			line_string.addContent(tessellate);
			line_string.addContent(coordinates);
			
			// UP THE KML GRAPH
			
			Placemark.addContent(name);
			Placemark.addContent(snippet);
			Placemark.addContent(description);
			Placemark.addContent(styleUrl);
			Placemark.addContent(extended_data);
			Placemark.addContent(line_string);
	    	
	    	return Placemark;
			
		}
		catch (Exception e) {
			// Only the message is logged, so the stack trace is lost; the caller receives null.
			Log.e("PROVA", "errore in addRoutePlacemark " + e.getMessage());
		}
	
    	return null;
	}
	
	/**
	 * Builds the track LineString from every stored track point plus ExtendedData carrying the
	 * recorded statistics. parseKmlFolder reads these names back to rebuild a Track2 without
	 * recomputing its statistics. Each Data name must match its import branch exactly. Exceptions
	 * are logged and null is returned.
	 */
	private Element createTrackPlacemark(Track2 myTrack)
	{		

    	try {
	    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
	    	Element Placemark = new Element("Placemark", namespace_kml);
	    	
	    	Element name = new Element("name", namespace_kml);
	    	name.setText(myTrack.name);
	    	
	    	Element description = new Element("description", namespace_kml);
	    	// Shares the HTML summary with the start and end placemarks, so all three show the
	    	// same totals.
	    	String output = buildTrackDescription(myTrack);
	    	
	    	description.addContent(new CDATA(output));
	    	
	    	Element styleUrl = new Element("styleUrl", namespace_kml);
	    	// Must use trackStyleId on the same colorIndex as the document Style in exportTrackKmz
	    	// so the reference resolves.
	    	styleUrl.setText("#" + trackStyleId(myTrack.colorIndex) );
	    	
	    	Element extended_data = new Element("ExtendedData", namespace_kml);
	    	
    		Element data3 = new Element("Data", namespace_kml);
	    	data3.setAttribute("name", "distanceTotal");
	    	
	    	Element value3 = new Element("value", namespace_kml);
	    	
	    	// Written as a float string; on import the presence of this entry is also what clears
	    	// the track's dirty flag.
	    	float distanceTotal = (float)myTrack.totalDistance;
	    	String ds = distanceTotal + "";
	    	
	    	value3.setText(ds);
	    	
	    	data3.addContent(value3);
	    	
	    	extended_data.addContent(data3);
	    	
    		Element data6 = new Element("Data", namespace_kml);
	    	data6.setAttribute("name", "timeMoving");
	    	
	    	Element value6 = new Element("value", namespace_kml);
	    	
	    	// Moving time is written in seconds with a fraction, e.g. 125500 ms becomes "125.5";
	    	// import multiplies by 1000 and gets 125500 back.
	    	float movingtime = (float)myTrack.movingTime / 1000.0f;
	    	String sp = movingtime + "";
	    	
	    	value6.setText(sp);
	    	
	    	data6.addContent(value6);
	    	
	    	extended_data.addContent(data6);
	    	
    		Element data9 = new Element("Data", namespace_kml);
	    	data9.setAttribute("name", "maxSpeed");
	    	
	    	Element value9 = new Element("value", namespace_kml);
	    	
	    	// Raw field values are written with string concatenation, so floats use Java's
	    	// locale-independent dot form and Float.parseFloat can read them back.
	    	String sp2 = myTrack.maxSpeed + "";
	    	
	    	value9.setText(sp2);
	    	
	    	data9.addContent(value9);
	    	
	    	extended_data.addContent(data9);
	    	
	    	Element data = new Element("Data", namespace_kml);
	    	data.setAttribute("name", "createdDate");
	    	
	    	Element value = new Element("value", namespace_kml);
	    	
	    	// Whole unix seconds, truncated from milliseconds, as for markers and routes.
	    	long tsLong = myTrack.startTime.getTime()/1000;
	    	String ts = String.valueOf(tsLong);
	    	
	    	value.setText(ts);
	    	
	    	data.addContent(value);
	    	
	    	extended_data.addContent(data);
	    	
	    	Element data5 = new Element("Data", namespace_kml);
	    	data5.setAttribute("name", "endDate");
	    	
	    	Element value5 = new Element("value", namespace_kml);
	    	
	    	long tsLong5 = myTrack.endTime.getTime()/1000;
	    	String tsLong5String = String.valueOf(tsLong5);
	    	
	    	value5.setText(tsLong5String);
	    	
	    	data5.addContent(value5);
	    	
	    	extended_data.addContent(data5);
    		
    		Element data7 = new Element("Data", namespace_kml);
	    	data7.setAttribute("name", "distanceTotalUp");
	    	
	    	Element value7 = new Element("value", namespace_kml);
	    	
	    	// With directionMode at 1 this takes the else branch, so distanceTotalUp holds
	    	// descentDistance; the import branch swaps it back with the same test.
	    	if(directionMode > 1) {
		    	String dsup = myTrack.ascentDistance + "";
		    	
		    	value7.setText(dsup);
	    	}
	    	else {
		    	String dsup = myTrack.descentDistance + "";
		    	
		    	value7.setText(dsup);
	    	}
	    	
	    	data7.addContent(value7);
	    	
	    	extended_data.addContent(data7);
	    	
    		Element data8 = new Element("Data", namespace_kml);
	    	data8.setAttribute("name", "distanceTotalDown");
	    	
	    	Element value8 = new Element("value", namespace_kml);
	    	
	    	if(directionMode > 1) {
		    	String dsdown = myTrack.descentDistance + "";
		    	
		    	value8.setText(dsdown);
	    	}
	    	else {
		    	String dsdown = myTrack.ascentDistance + "";
		    	
		    	value8.setText(dsdown);
	    	}
	    	
	    	data8.addContent(value8);
	    	
	    	extended_data.addContent(data8);
	    	
    		Element data10 = new Element("Data", namespace_kml);
	    	data10.setAttribute("name", "timeMovingDown");
	    	
	    	Element value10 = new Element("value", namespace_kml);
	    	
	    	// Ascent and descent times are written in fractional seconds, but import casts to long
	    	// before multiplying by 1000, so "12.7" comes back as 12000 ms.
	    	String sp3 = myTrack.descentTime / 1000.0f + "";
	    	
	    	value10.setText(sp3);
	    	
	    	data10.addContent(value10);
	    	
	    	extended_data.addContent(data10);
	    	
    		Element data11 = new Element("Data", namespace_kml);
	    	data11.setAttribute("name", "timeMovingUp");
	    	
	    	Element value11 = new Element("value", namespace_kml);
	    	
	    	String sp4 = myTrack.ascentTime / 1000.0f + "";
	    	
	    	value11.setText(sp4);
	    	
	    	data11.addContent(value11);
	    	
	    	extended_data.addContent(data11);
    		
    		Element data12 = new Element("Data", namespace_kml);
	    	data12.setAttribute("name", "downTotal");
	    	
	    	Element value12 = new Element("value", namespace_kml);
	    	
	    	// downTotal and upTotal carry the total descent and ascent, in whatever units the
	    	// Track2 fields hold; they are written without conversion and read back the same way.
	    	String sp5 = myTrack.totalDescent + "";
	    	
	    	value12.setText(sp5);
	    	
	    	data12.addContent(value12);
	    	
	    	extended_data.addContent(data12);
    		
    		Element data13 = new Element("Data", namespace_kml);
	    	data13.setAttribute("name", "upTotal");
	    	
	    	Element value13 = new Element("value", namespace_kml);
	    	
	    	String sp6 = myTrack.totalAscent + "";
	    	
	    	value13.setText(sp6);
	    	
	    	data13.addContent(value13);
	    	
	    	extended_data.addContent(data13);
    		
    		Element data14 = new Element("Data", namespace_kml);
	    	data14.setAttribute("name", "altitudeMax");
	    	
	    	Element value14 = new Element("value", namespace_kml);
	    	
	    	String sp7 = myTrack.maxAltitude + "";
	    	
	    	value14.setText(sp7);
	    	
	    	data14.addContent(value14);
	    	
	    	extended_data.addContent(data14);
    		
    		Element data15 = new Element("Data", namespace_kml);
	    	data15.setAttribute("name", "altitudeMin");
	    	
	    	Element value15 = new Element("value", namespace_kml);
	    	
	    	String sp8 = myTrack.minAltitude + "";
	    	
	    	value15.setText(sp8);
	    	
	    	data15.addContent(value15);
	    	
	    	extended_data.addContent(data15);
    		
    		Element data16 = new Element("Data", namespace_kml);
	    	data16.setAttribute("name", "altitudeStart");
	    	
	    	Element value16 = new Element("value", namespace_kml);
	    	
	    	String sp9 = myTrack.firstAltitude + "";
	    	
	    	value16.setText(sp9);
	    	
	    	data16.addContent(value16);
	    	
	    	extended_data.addContent(data16);
    		
    		Element data17 = new Element("Data", namespace_kml);
	    	data17.setAttribute("name", "altitudeStop");
	    	
	    	Element value17 = new Element("value", namespace_kml);
	    	
	    	String sp10 = myTrack.lastAltitude + "";
	    	
	    	value17.setText(sp10);
	    	
	    	data17.addContent(value17);
	    	
	    	extended_data.addContent(data17);
    		
    		Element data18 = new Element("Data", namespace_kml);
	    	data18.setAttribute("name", "averageKmPace");
	    	
	    	Element value18 = new Element("value", namespace_kml);
	    	
	    	// The pace values are written as stored and read straight back into the same fields,
	    	// so their units never change through a round trip.
	    	String sp11 = myTrack.avgKmTime + "";
	    	
	    	value18.setText(sp11);
	    	
	    	data18.addContent(value18);
	    	
	    	extended_data.addContent(data18);
    		
    		Element data19 = new Element("Data", namespace_kml);
	    	data19.setAttribute("name", "averageMiPace");
	    	
	    	Element value19 = new Element("value", namespace_kml);
	    	
	    	String sp12 = myTrack.avgMileTime + "";
	    	
	    	value19.setText(sp12);
	    	
	    	data19.addContent(value19);
	    	
	    	extended_data.addContent(data19);
    		
    		Element data20 = new Element("Data", namespace_kml);
	    	data20.setAttribute("name", "lastKmPace");
	    	
	    	Element value20 = new Element("value", namespace_kml);
	    	
	    	String sp13 = myTrack.lastKmSplitTime + "";
	    	
	    	value20.setText(sp13);
	    	
	    	data20.addContent(value20);
	    	
	    	extended_data.addContent(data20);
    		
    		Element data21 = new Element("Data", namespace_kml);
	    	data21.setAttribute("name", "lastMiPace");
	    	
	    	Element value21 = new Element("value", namespace_kml);
	    	
	    	String sp14 = myTrack.lastMileSplitTime + "";
	    	
	    	value21.setText(sp14);
	    	
	    	data21.addContent(value21);
	    	
	    	extended_data.addContent(data21);
    		
    		Element data22 = new Element("Data", namespace_kml);
	    	data22.setAttribute("name", "maxKmPace");
	    	
	    	Element value22 = new Element("value", namespace_kml);
	    	
	    	// The entry named maxKmPace holds minKmSplitTime, and import writes it back into
	    	// minKmSplitTime; maxMiPace is paired with minMileSplitTime the same way, so renaming
	    	// one side requires renaming the other.
	    	String sp15 = myTrack.minKmSplitTime + "";
	    	
	    	value22.setText(sp15);
	    	
	    	data22.addContent(value22);

	    	extended_data.addContent(data22);
    		
    		Element data23 = new Element("Data", namespace_kml);
	    	data23.setAttribute("name", "maxMiPace");
	    	
	    	Element value23 = new Element("value", namespace_kml);
	    	
	    	String sp16 = myTrack.minMileSplitTime + "";
	    	
	    	value23.setText(sp16);
	    	
	    	data23.addContent(value23);
	    	
	    	extended_data.addContent(data23);
	    	
	    	Element data4 = new Element("Data", namespace_kml);
	    	data4.setAttribute("name", "typeOfObject");
	    	
	    	Element value4 = new Element("value", namespace_kml);
	    	// "TRACK", as opposed to the "GTRACK" inferred from geometry, makes the importer read
	    	// all of the statistics above.
	    	value4.setText("TRACK");
	    	
	    	data4.addContent(value4);
	    	
	    	extended_data.addContent(data4);
	    	
	    	
	    	// GRAPH for LINESTRING
	    	Element line_string = new Element("LineString", namespace_kml);
	    	
	    	Element tessellate = new Element("tessellate", namespace_kml);
	    	tessellate.setText("1");
	    	
	    	Element coordinates = new Element("coordinates", namespace_kml);
	    	
	    	String coordinateStringTmp = "";

	    	// queryTrackPoints takes an int, so the id is narrowed here and narrowed again in the
	    	// call below.
	    	long trackId = (int)myTrack.trackId;
	    	
	    	// iterating through the trackpointcursor:
	    	TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints((int)trackId);
	    	
	    	// An empty cursor leaves coordinates empty, giving a LineString with no vertices
	    	// rather than an exception.
	    	if(pointcursor.moveToFirst())
	    	{
	    		do
	    		{
	    			// Columns are read by name and copied as the stored text, so the tuple order
	    			// longitude, latitude, altitude comes from these calls, not from the table
	    			// layout.
	    			String currentLongitude = pointcursor.getString(pointcursor.getColumnIndex("longitude"));
	    			coordinateStringTmp += currentLongitude;
		    		coordinateStringTmp += ",";
		    		
		    		String currentLatitude = pointcursor.getString(pointcursor.getColumnIndex("latitude"));
		    		
		    		coordinateStringTmp += currentLatitude;
		    		coordinateStringTmp += ",";
		    		
		    		String currentAltitude = pointcursor.getString(pointcursor.getColumnIndex("altitude"));
		    		
		    		coordinateStringTmp += currentAltitude;
		    		
		    		coordinateStringTmp += " ";
		    		
	    		} while (pointcursor.moveToNext());
	    	}
	    	
	    	// The cursor is read to the end here; the start and end placemarks query the points
	    	// again themselves.
	    	coordinates.setText(coordinateStringTmp);
			
			// UP THE KML GRAPH
			
			line_string.addContent(tessellate);
			line_string.addContent(coordinates);
			
			// UP THE KML GRAPH
			
			Placemark.addContent(name);
			// No Snippet is added, so an imported TRACK takes its description only from a Snippet
			// written by something other than this class.
			Placemark.addContent(description);
			Placemark.addContent(styleUrl);
			Placemark.addContent(extended_data);
			Placemark.addContent(line_string);
	    	
	    	return Placemark;
			
		}
		catch (Exception e) {
			// Catching Exception also covers database and cursor errors; any of them makes the
			// caller add a null placemark.
			Log.e("PROVA", "errore in addTrackPlacemark " + e.getMessage());
		}
	
    	return null;
	}
	
	/**
	 * Builds the Point placemark at the first stored track point, styled by the startID Style that
	 * exportTrackKmz defines. typeOfObject "FAKE" matches no branch in parseKmlFolder, so it is
	 * skipped on import. The method also copies the start drawable into files/start.png, the href
	 * of that style.
	 */
	private Element createStartPlacemark(Track2 myTrack)
	{
		int trackId = (int)myTrack.trackId;
		
		TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints(trackId);
		
    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
    	Element Placemark = new Element("Placemark", namespace_kml);

    	Element name = new Element("name", namespace_kml);
    	// Timestamp.toString gives the full date-time text, placed in CDATA after the fixed
    	// Italian prefix.
    	CDATA name_text = new CDATA("Inizio " + myTrack.startTime);
    	name.addContent(name_text);
    	
    	Element extended_data = new Element("ExtendedData", namespace_kml);
    	
    	Element styleUrl = new Element("styleUrl", namespace_kml);
    	styleUrl.setText("#startID");
    	
    	Element data4 = new Element("Data", namespace_kml);
    	data4.setAttribute("name", "typeOfObject");
    	
    	Element value4 = new Element("value", namespace_kml);
    	// Any non-empty type outside TRACK, GTRACK, ROUTE, MARKER and GMARKER is ignored by the
    	// importer, which is what keeps these decoration points from becoming markers.
    	value4.setText("FAKE");
    	
    	data4.addContent(value4);
    	
    	extended_data.addContent(data4);
    	
    	Element point = new Element("Point", namespace_kml);
    	
    	Element coordinates = new Element("coordinates", namespace_kml);
    	
    	Element description = new Element("description", namespace_kml);
    	
    	// The same summary table as the track line, so tapping either end shows the totals.
    	String outputTmp = buildTrackDescription(myTrack);
    	
    	description.addContent(new CDATA(outputTmp));
    	
    	// first track point
    	
    	pointcursor.moveToFirst();
    	
    	// With no stored points the cursor cannot move to a row, getString throws, and the
    	// exception reaches exportTrackKmz's catch, which returns null for the whole export.
    	String currentLongitude = pointcursor.getString(pointcursor.getColumnIndex("longitude"));
    	
    	String currentLatitude = pointcursor.getString(pointcursor.getColumnIndex("latitude"));
    	
    	String currentAltitude = pointcursor.getString(pointcursor.getColumnIndex("altitude"));
    	
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += currentLongitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentLatitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentAltitude;
    	
    	// No locale formatting is needed because the values are copied as stored text.
    	coordinates.setText(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.addContent(coordinates);
    	
    	Placemark.addContent(name);
    	Placemark.addContent(description);
    	Placemark.addContent(styleUrl);
    	Placemark.addContent(extended_data);
    	Placemark.addContent(point);
    	
    	// OPEN RESOURCE FILE AND COPY
    	
        try {
        	// The resource is looked up by name at run time; the file name must stay "start" so it
        	// matches the "files/start.png" href in the startID style.
        	String markeriD = "start";
            // getIdentifier returns 0 when no drawable has that name, and openRawResource then
            // throws a Resources.NotFoundException, which the IOException catch does not handle.
            int aicon = context.getResources().getIdentifier(markeriD, "drawable", context.getPackageName());
        	InputStream is = context.getResources().openRawResource(aicon);
            File file2 = new File(AppConstants.sharingTempDir + "/files/" + markeriD + ".png");
            OutputStream out = new FileOutputStream(file2);

            copyStream(is, out);

        }
        catch (IOException e) {
            Log.e("PROVA", "Failed to copy start.png");
        }
    	
    	return Placemark;
	}
	
	/**
	 * Mirror of the start placemark: a Point at the last stored track point, styled by endID and
	 * named "Fine " plus the end time. It also copies the "end" drawable into files/end.png. Like
	 * the start point it carries typeOfObject "FAKE", so import ignores it.
	 */
	private Element createEndPlacemark(Track2 myTrack)
	{
		int trackId = (int)myTrack.trackId;
		
		TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints(trackId);
		
    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
    	Element Placemark = new Element("Placemark", namespace_kml);

    	Element name = new Element("name", namespace_kml);
    	// CDATA around the name keeps the timestamp text unescaped, matching the start placemark.
    	CDATA name_text = new CDATA("Fine " + myTrack.endTime);
    	name.addContent(name_text);
    	
    	Element description = new Element("description", namespace_kml);
    	CDATA description_text = new CDATA(buildTrackDescription(myTrack));
    	description.addContent(description_text);
    	
    	Element extended_data = new Element("ExtendedData", namespace_kml);
    	
    	Element styleUrl = new Element("styleUrl", namespace_kml);
    	// endID is declared on the document by exportTrackKmz together with its files/end.png
    	// href.
    	styleUrl.setText("#endID");
    	
    	Element data4 = new Element("Data", namespace_kml);
    	data4.setAttribute("name", "typeOfObject");
    	
    	Element value4 = new Element("value", namespace_kml);
    	value4.setText("FAKE");
    	
    	data4.addContent(value4);
    	
    	extended_data.addContent(data4);
    	
    	Element point = new Element("Point", namespace_kml);
    	
    	Element coordinates = new Element("coordinates", namespace_kml);
    	
    	// last track point
    	
    	pointcursor.moveToLast();
    	
    	// moveToLast positions on the final row in query order, so the end point depends on
    	// queryTrackPoints returning points in recording order.
    	String currentLongitude = pointcursor.getString(pointcursor.getColumnIndex("longitude"));
    	
    	String currentLatitude = pointcursor.getString(pointcursor.getColumnIndex("latitude"));
    	
    	String currentAltitude = pointcursor.getString(pointcursor.getColumnIndex("altitude"));
    	
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += currentLongitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentLatitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentAltitude;
    	
    	coordinates.setText(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.addContent(coordinates);
    	
    	Placemark.addContent(name);
    	Placemark.addContent(description);
    	Placemark.addContent(styleUrl);
    	Placemark.addContent(extended_data);
    	Placemark.addContent(point);
    	
    	// OPEN RESOURCE FILE AND COPY
    	
        try {
        	// The file name is fixed as end.png and must stay in step with the end style href.
        	File file2 = new File(AppConstants.sharingTempDir + "/files/end.png");
        	String endMarkerName = "end";
            // A missing drawable gives id 0 here, and the resulting NotFoundException escapes this
            // catch just as in the start placemark.
            int aicon = context.getResources().getIdentifier(endMarkerName, "drawable", context.getPackageName());
        	InputStream is = context.getResources().openRawResource(aicon);
            OutputStream out = new FileOutputStream(file2);

            copyStream(is, out);

        }
        catch (IOException e) {
            Log.e("PROVA", "Failed to copy end.png");
        }
    	
    	return Placemark;
	}
	
	/**
	 * Builds one Point per route stop, named by its index and styled with the shared stopID icon.
	 * Only stops whose index is not 1 get a description, with partial distance, direction, time
	 * and fuel. Only index 1 copies the route-coloured dot png that stopID references, so the icon
	 * appears once in the archive.
	 */
	private Element createStopPlacemark(RouteMarker myStopMarker)
	{
		Element styleUrl = null;
		Element description = null;
		
    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
    	Element Placemark = new Element("Placemark", namespace_kml);

    	Element name = new Element("name", namespace_kml);
    	
    	// The index is printed as a plain integer; it is the only label a stop gets in viewers.
    	String nameval = String.format("%d", myStopMarker.index);
    	
    	name.setText(nameval);
    	
    	Element extended_data = new Element("ExtendedData", namespace_kml);
    	
    	styleUrl = new Element("styleUrl", namespace_kml);
    	// Every stop points at the same document-level stopID style; colour comes only from the
    	// route icon png.
    	styleUrl.setText("#stopID");
    	
    	Element data4 = new Element("Data", namespace_kml);
    	data4.setAttribute("name", "typeOfObject");
    	
    	Element value4 = new Element("value", namespace_kml);
    	value4.setText("FAKE");
    	
    	data4.addContent(value4);
    	
    	extended_data.addContent(data4);
    	
    	Element point = new Element("Point", namespace_kml);
    	
    	Element coordinates = new Element("coordinates", namespace_kml);
    	
    	// The first stop is the route's start, so it has no leg to describe and gets no
    	// description element.
    	if (myStopMarker.index != 1) {
	    	description = new Element("description", namespace_kml);
	    	
	    	// The double distance is narrowed to float before both display and the time and fuel
	    	// arithmetic below.
	    	float distance = (float) (double) myStopMarker.distance;
			
			// Partial time is distance divided by the route's averageSpeed, truncated to long;
			// fuel is that time / 3600 * averageFuel. For example distance 1000 with averageSpeed
			// 3 gives 333.33, truncated to 333, then 333 / 3600 = 0.0925 times averageFuel. An
			// averageSpeed of 0 makes the float division infinite before the cast.
			String output = "<table style=\"width: 120; margin: 6px 0\" border=\"0\"><tr>\n" +
		    "\t\t\t<td COLSPAN=\"2\"><hr></td>\n" +
		    "\t\t</tr>\n" +
		    "\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.partial_distance) + ":</td>\n" + 
			"\t<td ALIGN=right>" + Utility.distanceString(distance, true) +
			" </td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" +
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.direction) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.directionString((float) myStopMarker.direction, true) +
		    "</td>\n" +
			"\t\t</tr>\n" +
		    "\t\t<tr>\n" +
			"\t\t\t<td COLSPAN=\"2\"><hr></td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" + 
			"\t\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.partial_time) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.elapsedTimeString((long)(distance / Float.valueOf(myStopMarker.route.route.averageSpeed))) +
		    " </td>\n" +
			"\t\t</tr>\n" +
	        "\t\t<tr>\n" +
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.partial_fuel) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.fuelTotString(Float.valueOf((long)(distance / Float.valueOf(myStopMarker.route.route.averageSpeed)) / 3600f * Float.valueOf(myStopMarker.route.route.averageFuel).floatValue())) +
		    " </td>\n" +
			"\t\t</tr>\n" +
			"\t</table>";
			
			description.addContent(new CDATA(output));
    	}
    	
    	// COORDINATE
    	
    	String lon = String.format("%2.6f", myStopMarker.waypoint.longitude).replace(",", ".");
    	// Same %2.6f format and comma-to-dot replacement as the route LineString, so each stop's
    	// text matches its vertex exactly.
    	String lat = String.format("%2.6f", myStopMarker.waypoint.latitude).replace(",", ".");
    	String alt = String.format("%2.6f", myStopMarker.waypoint.altitude).replace(",", ".");
		
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += lon;
		coordinateStringTmp += ",";
		coordinateStringTmp += lat;
		coordinateStringTmp += ",";
		coordinateStringTmp += alt;
		
		coordinates.setText(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.addContent(coordinates);
    	
    	Placemark.addContent(name);
    	
    	// The description exists only when it was built above, so this test must stay in step with
    	// the one that created it.
    	if (myStopMarker.index != 1) {
        	Placemark.addContent(description);
    	}
    	
    	Placemark.addContent(styleUrl);
    	Placemark.addContent(extended_data);
    	Placemark.addContent(point);
    	
    	// COPY CORRESPONDING ROUTE DOT
    	
    	if(myStopMarker.index == 1) // FIRST STOP HAS THE COLOR OF THE ROUTE
        {	String markerName = "";
            // The file name comes from routeIconName on the owning route's status, the same name
            // exportRouteKmz put in the stopID href, so the one png serves every stop.
            try {
            	markerName = routeIconName(myStopMarker.route.route.status);
                int aicon = context.getResources().getIdentifier(markerName, "drawable", context.getPackageName());
            	InputStream is = context.getResources().openRawResource(aicon);
                // The copy goes into the temp files folder so zipKmz packs it under "files/".
                File file2 = new File(AppConstants.sharingTempDir + "/files/" + markerName + ".png");
                OutputStream out = new FileOutputStream(file2);
                
                copyStream(is, out);
    
            }
            catch (IOException e) {
                Log.e("PROVA", "Failed to copy routestop png");
            }
        }
    	
    	return Placemark;
	}
	
	//  FILE COPY BETWEEN STREAMS

	private static void copyStream(InputStream input, OutputStream output)
		throws IOException
	{
	    // Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed
	    // here; callers own both. An IOException stops the copy partway and leaves partial output.
	    byte[] buffer = new byte[1024]; // Adjust if you want
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	/**
	 * Tells whether target lies under baseDir once both are resolved to canonical paths, which
	 * folds "." and ".." segments and resolves symbolic links. For example base /a/out and target
	 * /a/out/../other/x resolve to /a/other/x, which does not start with "/a/out/", giving false.
	 */
	private static boolean isInsideFolder(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		// Appending the separator keeps a sibling such as /a/output from matching base /a/out by
		// plain prefix; the base directory itself also returns false.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}
	
	// FILE OPERATION UTILITY
	
	private static void zipKmz(String currentSyncPath, String trackname){
		
		// build the kmz archive from doc.kml and the "files" folder
		
		String archive = currentSyncPath + trackname + ".kmz";
		
		// Writes currentSyncPath + trackname + ".kmz", so currentSyncPath must end with a
		// separator, as writeKmz supplies. Every entry of the files folder is packed under
		// "files/", then doc.kml at the root. The archive sits beside that folder, not inside it,
		// so it never packs itself. Errors are only logged, so callers cannot detect a partial
		// archive.
		Log.d("PROVA", "Creo zip file: " + archive);
		
        int BUFFER = 1024;
        byte data[] = new byte[BUFFER];
        FileInputStream in = null; 
        
        ZipOutputStream out = null; 
        try { 
            // FileOutputStream truncates any earlier archive of the same name.
            FileOutputStream dest = new FileOutputStream(archive);
            out = new ZipOutputStream(dest);
            
    		// take all files inside path folder and add them to zip "path/files/" means to get in the folder "files"
            
    		File folder = new File(currentSyncPath + "/files/");
    	    // listFiles returns direct children only, so nested folders are not descended into.
    	    File[] listOfFiles = folder.listFiles(); 
    	    
    	    // A null list means the folder is missing or unreadable; the archive then holds only
    	    // doc.kml.
    	    if(listOfFiles == null) {
    	        Log.d("PROVA", "no file folder");
    	    }
    	    else {
	    	    for (int i = 0; i < listOfFiles.length; i++) 
	    	    {
	    	    	  Log.d("PROVA", "Adding file: " + listOfFiles[i].getName());
	    	    	  in = new FileInputStream(listOfFiles[i]); 
	    	          // Entry names use a forward slash, as the zip format expects, and match the
	    	          // "files/" hrefs and img src values written into doc.kml.
	    	          ZipEntry entry = new ZipEntry("files/" + listOfFiles[i].getName());
	    	          out.putNextEntry(entry);
	    	          int count;
	    	          while((count = in.read(data)) > 0) 
	    	          { 
	    	              out.write(data, 0, count);
	    	          } 
	    	          out.closeEntry();
	    	          in.close();
	    	    }
    	    }
    	    
	      Log.d("PROVA", "Adding file kml");
    	  in = new FileInputStream(new File(currentSyncPath + "/" + "doc.kml")); 
          // doc.kml is added last; KML readers locate it by name, not by position in the archive.
          ZipEntry entry = new ZipEntry("doc.kml");
          out.putNextEntry(entry);
          int count;
          while((count = in.read(data)) > 0) 
          { 
              out.write(data, 0, count);
          } 
          out.closeEntry();
          in.close();
          
          // Closing writes the zip central directory; an archive left unclosed after an exception
          // above cannot be opened.
          out.close();
        } 
        catch (Exception e) { 
        	// Any failure, including a missing doc.kml, is logged with the exception's toString
        	// only.
        	Log.e("PROVA", "Error creating zip file" + e);
        }		
		
	}
	
	/**
	 * Copies the file at path into outputDir under filename, replacing any existing file. Failures
	 * are only logged, so a caller cannot tell whether the copy exists.
	 */
	public static void copyFile(String path, String filename, String outputDir)
	{
		Log.d("PROVA", "path: " + path);
		Log.d("PROVA", "OUTPUT: " + outputDir);
		Log.d("PROVA", "filename " + filename);
		
		InputStream in = null;
		OutputStream out = null;

	    try {

	            File file = new File(path);
	            
	            in = new BufferedInputStream(new FileInputStream(file));
	           
	            // write the output file
	            File outputFile = new File(outputDir, filename);
	            // The output name comes from the filename argument, not from the source path, so
	            // the copy can be renamed in passing.
	            out = new FileOutputStream(outputFile);
	            
	        
	            copyStream(in, out);
	            
	            in.close();
	            in = null;

	            // write the output file
	            out.close();
	            out = null;

	        } catch (IOException e) {
	            // On failure the streams opened before the error are not closed here.
	            Log.e("PROVA", "Failed to copy file ", e);
	        }
	}
	
	/**
	 * Copies the archive into outputDir as kmzname, then unzips that copy into outputDir,
	 * recreating folders such as "files/". The copy stays beside the extracted files; its ".kmz"
	 * name does not contain ".kml", so parseKmlFolder will not pick it. Errors in either stage are
	 * logged and the method returns normally.
	 */
	public static void extractKmz(String kmzPath, String kmzname, String outputDir)
	{
		
		Log.d("PROVA", "path: " + kmzPath);
		Log.d("PROVA", "OUTPUT: " + outputDir);
		Log.d("PROVA", "filename " + kmzname);
		
		InputStream in = null;
		OutputStream out = null;
		
	    byte[] buffer = new byte[1024]; // Adjust if you want

	    try {

	            File file = new File(kmzPath);
	            
	            in = new BufferedInputStream(new FileInputStream(file));
	           
	            // write the output file
	            File outputFile = new File(outputDir, kmzname);
	            // Extraction below reads outputDir + "/" + kmzname, so this copy must succeed
	            // first or the second stage throws and only logs.
	            out = new FileOutputStream(outputFile);
	            
	        
	            copyStream(in, out);
	            
	            in.close();
	            in = null;

	            // write the output file
	            out.close();
	            out = null;

	        } catch (IOException e) {
	            Log.e("PROVA", "Failed to copy file ", e);
	        }
		

		try{ 
	      
	                  
		      File baseDir = new File(outputDir);
		      // Reading from the copy rather than the original keeps both stages working on the
		      // same file inside outputDir.
		      ZipInputStream zis = new ZipInputStream(new FileInputStream(outputDir + "/" + kmzname)); 
	          ZipEntry ze;
	          int count;
          
	          // getNextEntry advances to the next entry and positions the stream on its data; the
	          // inner read loop below ends at that entry's end.
	          while((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                
                File fmd;
                FileOutputStream fout;

                // The entry name is joined to outputDir as given, so names such as "files/a.png"
                // land in subfolders.
                fmd = new File(outputDir + File.separator + filename );
                // Entries whose canonical path falls outside outputDir are skipped with a log
                // line, and extraction continues with the next entry.
                if (!isInsideFolder(baseDir, fmd)) {
                    Log.e("PROVA", "skipping entry outside extract folder: " + filename);
                    continue;
                }
                // Parent folders are created before writing, since zips need not contain separate
                // folder entries.
                new File(fmd.getParent()).mkdirs();
                fout = new FileOutputStream(fmd);

                // zis.read returns bytes only from the current entry and returns -1 at its end,
                // which ends this loop.
                while ((count = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, count);             
                }
    
                fout.close();               
            }
          // Reached only when every entry was processed; an exception skips these closes.
          zis.closeEntry();
          zis.close();
          }
    catch(IOException e){
        Log.e("PROVA", "exception " + e.getMessage());
        e.printStackTrace();
    }
		
	}
	
	/**
	 * Ensures sharingDir/extractFolder exists, then deletes its direct children and the children
	 * of its files subfolder. File.delete fails on a non-empty folder, so files/ itself survives
	 * the first loop and is emptied by the second. Any error is logged and swallowed.
	 */
	public static void clearExtractFolder(){
		
        try {
        	File folder = new File(AppConstants.sharingDir + "/extractFolder/");
        	
    		// Creating the folder first keeps list() below from returning null on a fresh install.
    		if(!folder.exists()) {
    			boolean success = folder.mkdirs();
    			if (!success) {
    				Log.i("KML Manager", "Unable to create sharing directory");
    			}
    		}
    		
    		// list() can still return null if the path is not a readable directory; the resulting
    		// exception is absorbed by the catch below.
    		String[] children = folder.list();
    		for (int i = 0; i < children.length; i++) {
    			File f = new File(folder, children[i]);
    		    Log.d("PROVA", "deleting " + f.toString());
    			f.delete();
            }
    		
        	// Only this one subfolder level is cleared; deeper nesting from an archive would be
        	// left in place.
        	File folder2 = new File(AppConstants.sharingDir + "/extractFolder/files/");

        	// A missing files folder is normal when the last archive had no attachments, so it is
        	// skipped rather than created.
        	if(folder2.exists()) {
	    		String[] children2 = folder2.list();
	    		for (int i = 0; i < children2.length; i++) {
	    			File f = new File(folder2, children2[i]);
	    		    Log.d("PROVA", "deleting " + f.toString());
	    			f.delete();
	            }
	            
           }       

        }
        catch (Exception e) {
        	 Log.e("PROVA", "Error deleting files " + e.getMessage());
        }
		
	}
	
	
	/**
	 * Creates sharingDir, sharingTempDir and sharingTempDir/files when missing, then deletes the
	 * plain files, but not subfolders, directly inside each of the three. Every export calls it
	 * first, so stale icons, photos, doc.kml and earlier .kmz copies in sharingDir never leak into
	 * a new archive.
	 */
	private static void clearTempDirectories(){
		
       // sharingDir is created first because sharingTempDir may live under it.
       File sharingFolder = new File(AppConstants.sharingDir);
       if(!sharingFolder.exists()) {
    	   boolean success = sharingFolder.mkdirs();
   			if (!success) {
   				Log.i("KML Manager", "Unable to create sharing directory");
   			}
       }
		
		File folder = new File(AppConstants.sharingTempDir);
		if(!folder.exists()) {
			boolean success = folder.mkdirs();
			if (!success) {
				Log.i("KML Manager", "Unable to create kmz temp directory");
			}
		}

		// The files folder must exist before the placemark builders write icons and photos into
		// it.
		File folder2 = new File(AppConstants.sharingTempDir + "/files");
		if(!folder2.exists()) {
			boolean success = folder2.mkdirs();
			if (!success) {
				Log.i("KML Manager", "Unable to create kmz files directory");
			}
		}

        try {
        	
        	    // Creation happens before listing, so list() returns arrays here unless creation
        	    // failed; a null would be absorbed by the catch.
        	    String[] children = folder.list();        	    
        		for (int i = 0; i < children.length; i++) {
        			File f = new File(folder, children[i]);
        		    Log.d("PROVA", f.toString());
        		    // Subfolders such as files/ are kept so the folder structure survives the
        		    // cleanup.
        		    if(f.isFile())
        		    {
        			    Log.d("PROVA", "deleting " + f.toString());
        			    f.delete();
        		    }	            
                }
        		
        		String[] fi = folder2.list();
        	        			
        		for (int i = 0; i < fi.length; i++) {
        			File ff = new File(folder2, fi[i]);
        		    
        			if(ff.isFile())
        		    {
        			    Log.d("PROVA", "deleting into files " + ff.toString());
        			    ff.delete();
        		    }
                }
        		
                // This also removes kmz files from earlier exports, so a path returned by a
                // previous export becomes invalid once another export starts.
                String[] fo = sharingFolder.list();
    			
        		for (int i = 0; i < fo.length; i++) {
        			File sf = new File(sharingFolder, fo[i]);
        		    
        			if(sf.isFile()) {
        				Log.d("PROVA", "deleting into files " + sf.toString());
        				sf.delete();
        			}
                }

        }
        catch (Exception e) {
       	 Log.e("PROVA", "Error deleting files " + e.getMessage());
        }
		
	}
	
	/**
	 * Serialises the document to sharingTempDir/doc.kml, zips it with the files folder into
	 * sharingTempDir/<fileName>.kmz and copies that archive to sharingDir/<fileName>.kmz. It
	 * returns false only when building or writing doc.kml throws. Zip and copy failures are only
	 * logged, so true does not prove the final file exists.
	 */
	private static boolean writeKmz(Document outputDoc, String fileName) 
	{
        try 
        {

    		XMLOutputter holder = new XMLOutputter();
        	
            // Pretty format adds indentation and line breaks; CDATA content is written as is.
            holder.setFormat(Format.getPrettyFormat());

            String path = AppConstants.sharingTempDir + "/";
            
            Log.d("PROVA", path);
            
            // The name doc.kml is fixed because zipKmz looks for exactly that file.
            File output_xml_file = new File(path, "doc.kml");

            FileWriter file_writer = new FileWriter(output_xml_file);

            holder.output(outputDoc, file_writer);
            
            // The flush must come before zipKmz, which reads doc.kml back from disk; without it
            // buffered text would be missing from the archive.
            file_writer.flush();
            
            Log.d("PROVA", "ho finito KML " + fileName);
            
            String kmzpath = AppConstants.sharingTempDir + "/"; // path where to put kmz
            
            Log.d("PROVA", "creo kmz");
            
            // kmzpath already ends with "/", which zipKmz relies on when appending the archive
            // name.
            zipKmz(kmzpath, fileName);
            
            Log.d("PROVA", "creato kmz");
            
            // OPEN KMZ FILE AND COPY

        	String outputDir = AppConstants.sharingDir;
        	
    		// The published archive keeps the same base name as the temp one, so the export
    		// methods can build the returned path themselves.
    		String outputName = fileName + ".kmz";
        	
    		InputStream in = null;
    		OutputStream out = null;
    		
    	    byte[] buffer = new byte[1024]; // Adjust if you want
    	    int bytesRead;

    	    try {

    	            // kmzpath ends with "/" and another "/" is appended; java.io.File normalises
    	            // the doubled separator.
    	            File file = new File(kmzpath + "/" + fileName + ".kmz");
    	            
    	            in = new BufferedInputStream(new FileInputStream(file));
    	           
    	            // write the output file
    	            File outputFile = new File(outputDir, outputName);
    	            // Writing into sharingDir overwrites an earlier export with the same name.
    	            out = new FileOutputStream(outputFile);
    	            
    	            while((bytesRead = in.read(buffer)) != -1)
    	            {
    	                out.write(buffer, 0, bytesRead);
    	            }

    	        } catch (IOException e) {
    	            Log.e("PROVA", "Failed to copy file ", e);
    	        } finally {
    	            if (in != null) {
    	                try {
    	                    in.close();
    	                } catch (IOException e) {}
    	            }
    	            if (out != null) {
    	                try {
    	                    out.close();
    	                } catch (IOException e) {}
    	            }
    	        }
            
        } catch (Exception e) {
            // Returning false makes the export methods skip the path and return null.
            Log.e("PROVA", "errore in build kml " + e.getMessage());
            return false;
        }
        
        // Reached even when zipKmz or the copy only logged an error.
        return true;
	}
	
	/**
	 * Exports one stored track, by id, as a KMZ holding the track line, start and end points, and
	 * one placemark per id in its segments list. Returns the archive path in sharingDir, or null
	 * when anything fails. Photos are included for markers only when includePhoto is true.
	 */
	public final String exportTrackKmz(long touchedTrack, boolean includePhoto)
	{

		try {
			// pick track
			TrackCursor cursor = TrackDatabase.getInstance(context).queryTrack(touchedTrack);
	
			// Stays null when no row matches the id; the first dereference below then throws and
			// the catch returns null.
			Track2 myTrack = null;
	
			cursor.moveToFirst();
	
			// isAfterLast after moveToFirst is true only for an empty result.
			if (!cursor.isAfterLast()) {
	
				myTrack = cursor.getTrack();
			}
	
			// The track cursor is closed before building; point cursors are opened separately by
			// the placemark helpers.
			cursor.close();
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			// Spaces and "#" become underscores, e.g. "Morning run #2" becomes "Morning_run__2";
			// other characters, including path separators, pass through into the file name.
			String fileName = myTrack.name.replace(" ", "_").replace("#", "_");
			
	    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
	    	// Every element is created in the KML 2.2 namespace as the default namespace, so the
	    	// output has no prefixes.
	    	Element kmlElement = new Element("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	Document masterKml = new Document(kmlElement);
	    	
	    	// CREATE NODES
	    	
	    	Element document_node = new Element("Document", namespace_kml);

	    	Element description_node = new Element("description", namespace_kml);
			description_node.setText(myTrack.description);
			
	    	Element name_node = new Element("name", namespace_kml);
	    	name_node.setText(myTrack.name);
	    	
	    	Element style_node = new Element("Style", namespace_kml);
	    	style_node.setAttribute("id", trackStyleId(myTrack.colorIndex));
	    	
	    	Element line_style_node = new Element("LineStyle", namespace_kml);
	    	
	    	Element color_node = new Element("color", namespace_kml);

	    	// Masking keeps only the RGB bytes of the colour int, discarding alpha, and %06X keeps
	    	// leading zeros.
	    	int colorValue = 0xFFFFFF & myTrack.getColor();
	    	
	    	String colorHex = String.format("#%06X", colorValue);
	    	
	    	colorHex = colorHex.replace("#", "");
	    	
    		// KML colours are aabbggrr, so the red and blue pairs are swapped: 0xFF3366CC masks to
    		// 3366CC, the pairs are "33", "66", "CC" and the result is "CC6633".
    		String RROO = colorHex.substring(0, 2);
    		String GGEE = colorHex.substring(2, 4);
    		String BBUU = colorHex.substring(4);
    		
    		String newColor = BBUU + GGEE + RROO; // invert red and blue for KML compatibility
    		
    		// "ff" puts full opacity in front, giving e.g. "ffCC6633".
    		color_node.setText("ff" + newColor);
	    	
    		Log.d("PROVA", newColor);
    		
	    	Element width_node = new Element("width", namespace_kml);
	    	// Line width is fixed; only the colour depends on the track.
	    	width_node.setText("4.000000");
	    	
	    	line_style_node.addContent(color_node);
	    	line_style_node.addContent(width_node);
	    	
	    	style_node.addContent(line_style_node);
	    	
	    	Element startstyle_node = new Element("Style", namespace_kml);
	    	// startID and endID must match the styleUrl text written by createStartPlacemark and
	    	// createEndPlacemark.
	    	startstyle_node.setAttribute("id", "startID");
	    	
	    	Element star_icon_style_node = new Element("IconStyle", namespace_kml);
	    	
	    	Element star_scale_node = new Element("scale", namespace_kml);
	    	star_scale_node.setText("1.000000");
	    	
	    	Element star_icon_node = new Element("Icon", namespace_kml);
	    	
	    	Element star_href_node = new Element("href", namespace_kml);
	    	star_href_node.setText("files/start.png");
	    	
	    	//up the tree
	    	star_icon_node.addContent(star_href_node);
	    	
	    	star_icon_style_node.addContent(star_scale_node);
	    	star_icon_style_node.addContent(star_icon_node);
	    	
	    	startstyle_node.addContent(star_icon_style_node);
	    	
	    	Element endstyle_node = new Element("Style", namespace_kml);
	    	endstyle_node.setAttribute("id", "endID");
	    	
	    	Element end_icon_style_node = new Element("IconStyle", namespace_kml);
	    	
	    	Element end_scale_node = new Element("scale", namespace_kml);
	    	end_scale_node.setText("1.000000");
	    	
	    	Element end_icon_node = new Element("Icon", namespace_kml);
	    	
	    	Element end_href_node = new Element("href", namespace_kml);
	    	end_href_node.setText("files/end.png");
	    	
	    	//up the tree
	    	end_icon_node.addContent(end_href_node);
	    	
	    	end_icon_style_node.addContent(end_scale_node);
	    	end_icon_style_node.addContent(end_icon_node);
	    	
	    	endstyle_node.addContent(end_icon_style_node);
	    	
	    	// The three track placemarks each run their own query, so the point list is read three
	    	// times.
	    	Element trackpm = createTrackPlacemark(myTrack);
	    	
	    	Element stpm = createStartPlacemark(myTrack);
	    	Element endpm = createEndPlacemark(myTrack);
	    	
	    	// UP THE KML GRAPH
	    	
	    	document_node.addContent(name_node);
	    	document_node.addContent(description_node);
	    	
	    	// Styles are added before the placemarks that reference them.
	    	document_node.addContent(style_node);
	    	document_node.addContent(startstyle_node);
	    	document_node.addContent(endstyle_node);
	    	
	    	document_node.addContent(trackpm);
	    	document_node.addContent(stpm);
	    	document_node.addContent(endpm);
	    	
			Log.d("PROVA", "passo a markers");
			
	    	// KML marker cycle
	    	ArrayList<Long> segments = myTrack.segments;
			
			// segments holds ids that are looked up as markers, in list order; an empty list
			// exports only the track, start and end.
			for(int cntSeg = 0; cntSeg < segments.size(); cntSeg++)
			{
                long currentMarker = (Long)segments.get(cntSeg);
                
            	// Each id is queried separately and its cursor closed before the placemark is
            	// built.
            	MarkerCursor cursor2 = TrackDatabase.getInstance(context).queryMarker(currentMarker);
            	
            	GCWaypoint myMarker = null;
            	
            	// An id with no marker row leaves myMarker null, createMarkerPlacemark then
            	// throws, and the whole export returns null.
            	cursor2.moveToFirst();
            	
            	if(!cursor2.isAfterLast()) {
            		myMarker = cursor2.getMarker();
            	}
            	
            	cursor2.close();
				
            	// Icons for markers with equal names collide in files/, and the first png written
            	// is kept.
            	Element markerPM = createMarkerPlacemark(myMarker, includePhoto);
                
                document_node.addContent(markerPM);
			}
			
			// UP THE KML GRAPH
	    	
	    	masterKml.getRootElement().addContent(document_node);
	    	
	    	// The returned path is built from the same sanitised name writeKmz used, so it names
	    	// the published copy.
	    	if(writeKmz(masterKml, fileName))
	    	{
	    		Log.d("PROVA", "creato kmz: " + fileName);
	    		
	    		return AppConstants.sharingDir + "/" + fileName + ".kmz";
	    	}
		
		}
		catch (Exception e) {
			// The message text names the track export; route and marker exports log their own
			// prefixes.
			Log.e("PROVA", "errore in createKMZforTrack " + e.getMessage());
		}
		
		return null;
	}

	/**
	 * Exports a planner's route as a KMZ holding the route line and one placemark per stop, in
	 * stopMarkers order. The document declares the route's line Style and the shared stopID icon
	 * style. Returns the archive path in sharingDir, or null on failure.
	 */
	public final String exportRouteKmz(RoutePlanner myPlanner) {
		
		try {
	    	
			Track myRoute = myPlanner.route;
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			// Sanitised exactly as for tracks, so names differing only in spaces or "#" collide.
			String fileName = myRoute.name.replace(" ", "_").replace("#", "_");
			
	    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
	    	Element kmlElement = new Element("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	Document masterKml = new Document(kmlElement);
	    	
	    	// CREATE NODES
	    	
	    	Element document_node = new Element("Document", namespace_kml);

	    	Element description_node = new Element("description", namespace_kml);
			description_node.setText(myRoute.description);
			
	    	Element name_node = new Element("name", namespace_kml);
	    	name_node.setText(myRoute.name);
	    	
	    	// LINE STYLE FOR ROUTE HERE
    		
	    	Element style_node = new Element("Style", namespace_kml);
	    	// The Style id comes from stopStyleId on the same status as the route placemark's
	    	// styleUrl, so the reference resolves.
	    	style_node.setAttribute("id", stopStyleId(myRoute.status));
	    	
	    	Element line_style_node = new Element("LineStyle", namespace_kml);
	    	
	    	Element color_node = new Element("color", namespace_kml);

	    	// The line colour comes from RouteMarker.colorForCode on the status, then gets the
	    	// same RGB-to-BGR swap as tracks.
	    	int colorValue = 0xFFFFFF & RouteMarker.colorForCode(myRoute.status);
	    	
	    	String colorHex = String.format("#%06X", colorValue);
	    	
	    	colorHex = colorHex.replace("#", "");
	    	
    		String RROO = colorHex.substring(0, 2);
    		String GGEE = colorHex.substring(2, 4);
    		String BBUU = colorHex.substring(4);
    		
    		String newColor = BBUU + GGEE + RROO; // invert red and blue for KML compatibility
    		
    		color_node.setText("ff" + newColor);
	    	
    		Log.d("PROVA", newColor);
    		
	    	Element width_node = new Element("width", namespace_kml);
	    	width_node.setText("4.000000");
	    	
	    	line_style_node.addContent(color_node);
	    	line_style_node.addContent(width_node);
	    	
	    	style_node.addContent(line_style_node);
	    	
	    	Element stopstyle_node = new Element("Style", namespace_kml);
	    	// One shared style for every stop; its icon is the route-coloured dot.
	    	stopstyle_node.setAttribute("id", "stopID");
	    	
	    	Element stop_icon_style_node = new Element("IconStyle", namespace_kml);
	    	
	    	Element stop_scale_node = new Element("scale", namespace_kml);
	    	stop_scale_node.setText("1.000000");
	    	
	    	Element stop_icon_node = new Element("Icon", namespace_kml);
	    	
	    	Element stop_href_node = new Element("href", namespace_kml);
	    	// This href must equal the file createStopPlacemark writes for index 1; without such a
	    	// stop the image is absent from the archive.
	    	stop_href_node.setText("files/" + routeIconName(myRoute.status) + ".png");
	    	
	    	//up the tree
	    	stop_icon_node.addContent(stop_href_node);
	    	
	    	stop_icon_style_node.addContent(stop_scale_node);
	    	stop_icon_style_node.addContent(stop_icon_node);
	    	
	    	stopstyle_node.addContent(stop_icon_style_node);
	    	
	    	// createRoutePlacemark returns null on any error, and that null reaches addContent
	    	// below.
	    	Element routepm = createRoutePlacemark(myPlanner);
	    	
	    	// UP THE KML GRAPH
	    	
	    	document_node.addContent(name_node);
	    	document_node.addContent(description_node);
	    	
	    	document_node.addContent(style_node);
	    	document_node.addContent(stopstyle_node);
	    	
	    	// The route line is added before the stops, so viewers list it first.
	    	document_node.addContent(routepm);
			
	    	// KML stops cycle
	    	Iterator<RouteMarker> it = myPlanner.stopMarkers.iterator();
	    	
	    	// Stop placemarks are built after the route placemark; the index-1 stop is what copies
	    	// the icon file.
	    	while(it.hasNext())
	    	{
	    		RouteMarker stopMarker = it.next();
	    		
				Element stoppmNode = createStopPlacemark(stopMarker);
				
				document_node.addContent(stoppmNode);
			}
	    	
	    	masterKml.getRootElement().addContent(document_node);
	    	
	    	// Returns the published archive path only when doc.kml was written.
	    	if(writeKmz(masterKml, fileName))
	    	{
	    		Log.d("PROVA", "creato kmz: " + fileName);
	    		
	    		return AppConstants.sharingDir + "/" + fileName + ".kmz";
	    	}
		
		}
		catch (Exception e) {
			Log.e("PROVA", "errore in createKMZforTrack " + e.getMessage());
		}
		
		return null;
	}

	/**
	 * Exports a single marker as a KMZ whose document name and description come from the marker,
	 * with one placemark. Returns the archive path in sharingDir, or null on failure.
	 */
	public final String exportMarkerKmz(GCWaypoint touchedMarker, boolean includePhoto)
	{
		try {
	    	
			// pick marker
			GCWaypoint myMarker = touchedMarker;
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			// The archive takes its name from the marker name, sanitised like the others.
			String fileName = myMarker.name.replace(" ", "_").replace("#", "_");
			
	    	Namespace namespace_kml = Namespace.getNamespace("", "http://www.opengis.net/kml/2.2");
	    	Element kmlElement = new Element("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	Document masterKml = new Document(kmlElement);
	    	
	    	// CREATE NODES
	    	
	    	Element document_node = new Element("Document", namespace_kml);

	    	// Document-level name and description are plain text, not CDATA, so XMLOutputter
	    	// escapes any markup in them.
	    	Element name_node = new Element("name", namespace_kml);
	    	name_node.setText(myMarker.name);
	    	
	    	Element description_node = new Element("description", namespace_kml);
			description_node.setText(myMarker.description);
			
	    	// INSERT NODES INTO DOCUMENT
			
			document_node.addContent(name_node);
			document_node.addContent(description_node);	
			
	    	// The photo copy and icon png are written into the temp files folder here, before
	    	// writeKmz zips that folder.
	    	Element markerPM = createMarkerPlacemark(touchedMarker, includePhoto);

	    	document_node.addContent(markerPM);
	    	
			masterKml.getRootElement().addContent(document_node);
			
	    	// A true result still depends on zipKmz and the copy having succeeded, since those
	    	// only log errors.
	    	if(writeKmz(masterKml, fileName))
	    	{
	    		Log.d("PROVA", "creato kmz: " + fileName);
	    		
	    		return AppConstants.sharingDir + "/" + fileName + ".kmz";
	    	}
			
		}
		catch (Exception e) {
			Log.e("PROVA", "errore in createKMZforMarker " + e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Reads the KML file found in path and returns a map with keys "track" (ArrayList<Track2>),
	 * "marker" (ArrayList<GCWaypoint>) and "route" (ArrayList<Track>). path must end with a
	 * separator because the file name is appended directly, e.g. ".../extractFolder/" + "doc.kml".
	 * Returns null when no KML file is found or parsing fails.
	 */
	public final Map parseKmlFolder(String path)
	{
		ArrayList<Track2> tracksOutput = new ArrayList<Track2>();
		ArrayList<GCWaypoint> markersOutput = new ArrayList<GCWaypoint>();
		ArrayList<Track> routesOutput = new ArrayList<Track>();
		
		// find kml
		
		String filename = "";
		
		// If path is not an existing directory, listFiles returns null and the loop throws a
		// NullPointerException to the caller.
		File folder = new File(path); 
	    File[] listOfFiles = folder.listFiles(); 

	    // Every match overwrites filename, so with several KML files the last one in listFiles
	    // order, which is unspecified, wins.
	    for (int i = 0; i < listOfFiles.length; i++) 
	    {
	      // A substring test, so names such as "doc.kml.bak" also match, while "x.kmz" does not.
	      if (listOfFiles[i].isFile() && (listOfFiles[i].getName().contains(".kml"))) 
	      {
	    	  filename = listOfFiles[i].getName();
	      }
	    }
	    
	    // An empty filename means no candidate was found.
	    if(filename.equals("")) {
	    	Log.d("PROVA", "non trovato file kml");
	    	return null;
	    }
	    else {
	    	SAXBuilder builder = new SAXBuilder();
	    	// Uses the entity resolver constant from GpxManager for this parse too.
	    	builder.setEntityResolver(GpxManager.NO_EXTERNAL_ENTITIES);
	    	
	    	File inputfile = new File(path + filename);
	    	
	    	Log.d("PROVA", "file kml: " + inputfile.getName());
	    	
			try {
				// Parse errors surface as JDOMException and read errors as IOException, both
				// caught below.
				Document document = builder.build(inputfile);
		    	
		    	// Lookups use the root's own namespace, so both KML 2.2 files and files with
		    	// another or no namespace resolve their children.
		    	Namespace namespace_kml = document.getRootElement().getNamespace();
		    	
				Element masterNode = document.getRootElement();
				Element root = masterNode.getChild("Document", namespace_kml);
				Element folderMajor;
				
				// Placemarks are looked for in Document/Folder, else kml/Folder, else directly
				// under Document; only the first Folder at that one level is read.
				if(root != null) {
					folderMajor = root.getChild("Folder", namespace_kml);
				}
				else {
					folderMajor = masterNode.getChild("Folder", namespace_kml);
				}
				
				List placemarks;
				
				// collect placemarks from root or from folderMajor
				
				if(folderMajor != null) {
					placemarks = folderMajor.getChildren("Placemark", namespace_kml);
				}
				else {
					// With neither a Folder nor a Document, root is null here and the
					// NullPointerException escapes both catches.
					placemarks = root.getChildren("Placemark", namespace_kml);
				}
				
				// JDOM returns an empty list rather than null, so a file with no placemarks
				// produces three empty lists.
				if(placemarks == null) {
					Log.d("PROVA", "no placemarks found");
					return null;
				}
				
				Log.d("PROVA", "numero placemarks trovati: " + placemarks.size());
				
				// Placemarks are processed in document order, and each output list keeps that
				// order.
				for(int a = 0; a < placemarks.size(); a++) {
					
					Element pmNode = (Element)placemarks.get(a);
					
					String pmName = pmNode.getChildText("name", namespace_kml);
					
					Log.d("PROVA", "analizzo placemark da nuova funzione" + pmName);
					
					// extract extended_data
					
					Element extended_data = pmNode.getChild("ExtendedData", namespace_kml);
					
					// Stays null when the placemark has no ExtendedData; the later loops read it
					// only for types that come from ExtendedData.
					List dataList = null;
					
					if(extended_data != null) {
						// All children are taken regardless of name or namespace, so each one is
						// expected to carry a name attribute.
						dataList = extended_data.getChildren();
					}					
					
					String objectType = "";
					
					// extract type from extended data
					
					if(dataList != null) {
						for(int b = 0; b < dataList.size(); b++) {
							
							Element dataNode = (Element)dataList.get(b);
							
							String currentElementName = dataNode.getAttributeValue("name");
							
							// The last typeOfObject entry wins if there are several.
							if(currentElementName.equals("typeOfObject")) {
								objectType = dataNode.getChildText("value", namespace_kml);
								Log.d("PROVA", "type placemark: " + objectType);
							}
						}
					}
					
					// if not found ExtendedData stuff, search type in placemark geometry, google extension, track from google
					
					if(objectType.equals("")) {

						// Fallback for files from other tools: a LineString makes a GTRACK,
						// otherwise a Point makes a GMARKER, otherwise a MultiGeometry makes a
						// GTRACK. A placemark with both a LineString and a Point is therefore
						// treated as a track.
						List lineStringNodes = pmNode.getChildren("LineString", namespace_kml);
						List multiGeometryNodes = pmNode.getChildren("MultiGeometry", namespace_kml);
						List pointNodes = pmNode.getChildren("Point", namespace_kml);
						
						if(lineStringNodes != null && lineStringNodes.size() > 0) {
							objectType = "GTRACK";
						}
						else if(pointNodes != null && pointNodes.size() > 0) {
							objectType = "GMARKER";
						}
						else if(multiGeometryNodes != null && multiGeometryNodes.size() > 0) {
							// getChildren returns a list, never null, so any MultiGeometry is
							// classed GTRACK; the coordinate step later skips points when it has
							// no LineString.
							if(((Element)multiGeometryNodes.get(0)).getChildren("LineString", namespace_kml) != null) {
								objectType = "GTRACK";
							}
						}

					}
					
					// ============= TRACK FROM PROVA GENERATED KML ==============

					if(objectType.equals("TRACK")  || objectType.equals("GTRACK")) {

						Log.d("PROVA", "estraggo dati relativi a track");
						// GTRACK gets only name, Snippet description, colour and points; TRACK
						// also restores the statistics from ExtendedData.
						Track2 currentTrack = new Track2();
						
						Element styleUrl = pmNode.getChild("styleUrl", namespace_kml);
						
						Element name = pmNode.getChild("name", namespace_kml);
				    	Element snippet = pmNode.getChild("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentTrack.name = name.getText();
				    	}
				    	
				    	if(snippet != null) {
				    		currentTrack.description = snippet.getText();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String markerStyle = styleUrl.getText();
				    		
				    		// 4 is the fallback for unknown styles. The chain inverts
				    		// trackStyleId, except that "#cyaID" also maps to 4.
				    		int colorId = 4;
				    		
				    		if(markerStyle.equals("#redID"))
				    		{
				    			colorId = 1;
				    		}
				    		else if(markerStyle.equals("#yelID"))
				    		{
				    			colorId = 2;
				    		}
				    		else if(markerStyle.equals("#greID"))
				    		{
				    			colorId = 3;
				    		}
				    		else if(markerStyle.equals("#bluID"))
				    		{
				    			colorId = 4;
				    		}
				    		else if(markerStyle.equals("#cyaID"))
				    		{
				    			colorId = 4;
				    		}
				    		else if(markerStyle.equals("#magID"))
				    		{
				    			colorId = 5;
				    		}
				    		else if(markerStyle.equals("#whiID"))
				    		{
				    			colorId = 6;
				    		}
				    		else if(markerStyle.equals("#blaID"))
				    		{
				    			colorId = 7;
				    		}
				    		
				    		currentTrack.colorIndex = colorId;
				    	}
				    	
				    	// Marks the track as needing its statistics recomputed; only a
				    	// distanceTotal entry clears it.
				    	currentTrack.dirty = true;
						
						// complete track with metadata
				    	
				    	if(objectType.equals("TRACK"))
				    	{
							// dataList is non-null here because TRACK can only come from an
							// ExtendedData entry.
							for(int b = 0; b < dataList.size(); b++) {
								
								Element dataNode = (Element)dataList.get(b);
								
								String currentElementName = dataNode.getAttributeValue("name");
								
								// Names are compared exactly, so they must stay identical to the
								// ones createTrackPlacemark writes.
								if(currentElementName.equals("createdDate")) {
									Log.d("PROVA", "created date: " + dataNode.getChildText("value", namespace_kml));
									
									// try the date format first, then unix seconds
									
					    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					    	    	
									// The text pattern is tried first; values written by this
									// class are unix seconds, so they fail it and reach the
									// numeric fallback.
									try {
										Date parsedDate = sdf.parse(dataNode.getChildText("value", namespace_kml));
										Timestamp ts = new Timestamp(parsedDate.getTime());
										currentTrack.setStartTime(ts);
									}
									catch(Exception e) { 
										Log.e("PROVA", "errore creazione timestamp");
										
										try {
											// Seconds are parsed as a float and scaled to
											// milliseconds, e.g. "90" gives 90.0 * 1000 = 90000
											// ms.
											long unixtime = Float.valueOf(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f).longValue();
											Log.d("PROVA", "long timestamp start " + unixtime);
											Timestamp ts = new Timestamp(unixtime);
											currentTrack.setStartTime(ts);
										}
										catch(Exception ex) {
											Log.e("PROVA", "errore 2 creazione timestamp");
										}
									}
									
									Log.d("PROVA", "createdDate: " + currentTrack.startTime);
								}
								else if(currentElementName.equals("endDate"))
								{
									Log.d("PROVA", "end date: " + dataNode.getChildText("value", namespace_kml));
									
									// try the date format first, then unix seconds
									
					    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					    	    	
									try {
										Date parsedDate = sdf.parse(dataNode.getChildText("value", namespace_kml));
										Timestamp ts = new Timestamp(parsedDate.getTime());
										currentTrack.endTime = ts;
									}
									catch(Exception e) {
										Log.e("PROVA", "errore creazione timestamp");
										
										try {
											long unixtime = Float.valueOf(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f).longValue();
											Log.d("PROVA", "long timestamp end " + unixtime);
											Timestamp ts = new Timestamp(unixtime);
											currentTrack.endTime = ts;
										}
										catch(Exception ex) {
											Log.e("PROVA", "errore 2 creazione timestamp");
										}
									}
									
									Log.d("PROVA", "endDate: " + currentTrack.endTime);
								}
								else if(currentElementName.equals("distanceTotal"))
								{
									Log.d("PROVA", "distance total: " + dataNode.getChildText("value", namespace_kml));
									// Clearing dirty here means the stored totals are trusted
									// instead of recomputed.
									currentTrack.dirty = false;
									currentTrack.totalDistance = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("timeMoving"))
								{
									Log.d("PROVA", "time moving: " + dataNode.getChildText("value", namespace_kml));
									// The fraction is scaled before the cast, so "125.5" gives
									// 125500 ms.
									currentTrack.movingTime = (long)(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f);
								}
								else if(currentElementName.equals("maxSpeed"))
								{
									Log.d("PROVA", "max speed: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.maxSpeed = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("distanceTotalUp"))
								{
									Log.d("PROVA", "distance total up: " + dataNode.getChildText("value", namespace_kml));
									
									// The same directionMode test as on export, so with the value
									// 1 distanceTotalUp goes back into descentDistance.
									if(directionMode > 1) {
										currentTrack.ascentDistance = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
									}
									else {
										currentTrack.descentDistance = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
									}
								}
								else if(currentElementName.equals("distanceTotalDown"))
								{
									Log.d("PROVA", "distance total down: " + dataNode.getChildText("value", namespace_kml));
									
									if(directionMode > 1) {
										currentTrack.descentDistance = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
									}
									else {
										currentTrack.ascentDistance = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
									}
								}
								else if(currentElementName.equals("timeMovingUp"))
								{
									Log.d("PROVA", "time moving up: " + dataNode.getChildText("value", namespace_kml));
									// The cast binds to the parsed float before the
									// multiplication, so the fraction is dropped: "12.7" gives 12
									// * 1000 = 12000.
									currentTrack.ascentTime = (long)Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000;
								}
								else if(currentElementName.equals("timeMovingDown"))
								{
									Log.d("PROVA", "time moving down: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.descentTime = (long)Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000;
								}
								else if(currentElementName.equals("downTotal"))
								{
									Log.d("PROVA", "down total: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.totalDescent = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("upTotal"))
								{
									Log.d("PROVA", "up total: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.totalAscent = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeMax"))
								{
									Log.d("PROVA", "altitude max: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.maxAltitude = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeMin"))
								{
									Log.d("PROVA", "altitude min: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.minAltitude = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeStart"))
								{
									Log.d("PROVA", "altitude start: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.firstAltitude = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeStop"))
								{
									Log.d("PROVA", "altitude stop: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.lastAltitude = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("averageKmPace"))
								{
									Log.d("PROVA", "avg km pace: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.avgKmTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("averageMiPace"))
								{
									Log.d("PROVA", "avg mi pace: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.avgMileTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("lastKmPace"))
								{
									Log.d("PROVA", "last km pace: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.lastKmSplitTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("lastMiPace"))
								{
									Log.d("PROVA", "last mi pace: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.lastMileSplitTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("maxKmPace"))
								{
									Log.d("PROVA", "max km pace: " + dataNode.getChildText("value", namespace_kml));
									// maxKmPace fills minKmSplitTime, mirroring the export
									// pairing.
									currentTrack.minKmSplitTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
								else if(currentElementName.equals("maxMiPace"))
								{
									Log.d("PROVA", "max mi pace: " + dataNode.getChildText("value", namespace_kml));
									currentTrack.minMileSplitTime = Float.parseFloat(dataNode.getChildText("value", namespace_kml));
								}
							}				    		
				    	}
						
						// EXTRACT COORDINATES
						
						Element multiGeometry = pmNode.getChild("MultiGeometry", namespace_kml);
						// Only the first LineString is read, inside a MultiGeometry when one
						// exists, otherwise directly under the placemark.
						Element coordinatesNode;
						
						if(multiGeometry != null) {
							coordinatesNode = multiGeometry.getChild("LineString", namespace_kml);
						}
						else {
							coordinatesNode = pmNode.getChild("LineString", namespace_kml);
						}
						
						if (coordinatesNode != null) {
							// getChildText returns null when the LineString has no coordinates
							// child, and the split below then throws.
							String coordinatesString = coordinatesNode.getChildText("coordinates", namespace_kml);
							
							// Tuples are split on spaces, e.g. "1,2,3 4,5,6 " gives ["1,2,3",
							// "4,5,6"], since split drops trailing empty strings.
							String[] coordinatesArray = coordinatesString.split(" ");
							
							// A single piece means no spaces were used, so newline separation is
							// tried instead.
							if(coordinatesArray.length == 1) {
								coordinatesArray = coordinatesString.split("\n");
							}

							Log.d("PROVA", "coords " + coordinatesArray.length);
							
							for(int k = 0; k < coordinatesArray.length; k++)
							{
								String resultCoordinates = coordinatesArray[k];
								
								// Trimming before the length test skips whitespace-only pieces and
								// one-character fragments.
								if(resultCoordinates.trim().length() > 1) // skip empty fragments
					    		{
									Location tmpLocation = new Location("");
									
									String tmpLongitude, tmpLatitude, tmpAltitude;
									
									// Longitude comes first in KML order; a piece without a comma
									// throws, and the exception aborts the whole parse.
									tmpLongitude = resultCoordinates.split(",")[0];
									tmpLatitude = resultCoordinates.split(",")[1];
									
									tmpLocation.setLatitude(Double.parseDouble(tmpLatitude));
									tmpLocation.setLongitude(Double.parseDouble(tmpLongitude));
									
									// Altitude is optional; without it the Location keeps its
									// default altitude.
									if(resultCoordinates.split(",").length > 2) { // not every coordinates contain altitude
										tmpAltitude = resultCoordinates.split(",")[2];
										tmpLocation.setAltitude(Double.parseDouble(tmpAltitude));
									}
						    		
						    		// Points are appended in file order, so the rebuilt track
						    		// follows the original vertex order.
						    		currentTrack.addPoint(new TrackPoint(tmpLocation));
					    		}
					    	}							
						}

						tracksOutput.add(currentTrack);
					}
					
					// ===================================================
					
					// ================ ROUTE PROVA EXTENSION ============
							
					else if(objectType.equals("ROUTE")) {
						Log.d("PROVA", "estraggo dati relativi a track");
						// Routes are rebuilt as Track objects; only name, Snippet description,
						// style, dates and points are restored.
						Track currentRoute = new Track();
						
						Element styleUrl = pmNode.getChild("styleUrl", namespace_kml);
						
						Element name = pmNode.getChild("name", namespace_kml);
				    	Element snippet = pmNode.getChild("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentRoute.name = name.getText();
				    	}
				    	
				    	if(snippet != null) {
				    		currentRoute.description = snippet.getText();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String routeStyle = styleUrl.getText();
				    		
				    		// 5 is the fallback. The chain inverts stopStyleId, with "#bluID" and
				    		// "#cyaID" both mapping to 5.
				    		int statusId = 5;
				    		
				    		if(routeStyle.equals("#redID"))
				    		{
				    			statusId = 1;
				    		}
				    		else if(routeStyle.equals("#yelID"))
				    		{
				    			statusId = 2;
				    		}
				    		else if(routeStyle.equals("#greID"))
				    		{
				    			statusId = 3;
				    		}
				    		else if(routeStyle.equals("#bluID"))
				    		{
				    			statusId = 5;
				    		}
				    		else if(routeStyle.equals("#cyaID"))
				    		{
				    			statusId = 5;
				    		}
				    		else if(routeStyle.equals("#magID"))
				    		{
				    			statusId = 6;
				    		}
				    		else if(routeStyle.equals("#whiID"))
				    		{
				    			statusId = 7;
				    		}
				    		else if(routeStyle.equals("#blaID"))
				    		{
				    			statusId = 8;
				    		}
				    		
				    		currentRoute.status = statusId;
				    	}
				    	
				    	// Imported routes start out visible.
				    	currentRoute.visible = true;
						
						// complete route with metadata

		    	    	for(int b = 0; b < dataList.size(); b++) {
							
							// As in the track branch, dataList is non-null because ROUTE only
							// comes from ExtendedData.
							Element dataNode = (Element)dataList.get(b);
							
							String currentElementName = dataNode.getAttributeValue("name");
							
							// Dates are parsed as in the track branch: the text pattern first,
							// then unix seconds times 1000.
							if(currentElementName.equals("createdDate")) {
								Log.d("PROVA", "created date: " + dataNode.getChildText("value", namespace_kml));
								
				    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

								try {
									Date parsedDate = sdf.parse(dataNode.getChildText("value", namespace_kml));
									Timestamp ts = new Timestamp(parsedDate.getTime());
									currentRoute.startDate = ts;
								}
								catch(Exception e) { 
									Log.e("PROVA", "errore creazione timestamp");
									
									try {
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f).longValue();
										Log.d("PROVA", "long timestamp start " + unixtime);
										Timestamp ts = new Timestamp(unixtime);
										currentRoute.startDate = ts;
									}
									catch(Exception ex) {
										Log.e("PROVA", "errore 2 creazione timestamp");
									}
								}
								
								Log.d("PROVA", "createdDate: " + currentRoute.startDate);
							}
							else if(currentElementName.equals("endDate"))
							{
								Log.d("PROVA", "end date: " + dataNode.getChildText("value", namespace_kml));
								
								// try the date format first, then unix seconds
								
				    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				    	    	
								try {
									Date parsedDate = sdf.parse(dataNode.getChildText("value", namespace_kml));
									Timestamp ts = new Timestamp(parsedDate.getTime());
									currentRoute.endDate = ts;
								}
								catch(Exception e) {
									Log.e("PROVA", "errore creazione timestamp");
									
									try {
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f).longValue();
										Log.d("PROVA", "long timestamp end " + unixtime);
										Timestamp ts = new Timestamp(unixtime);
										currentRoute.endDate = ts;
									}
									catch(Exception ex) {
										Log.e("PROVA", "errore 2 creazione timestamp");
									}
								}
								
								Log.d("PROVA", "endDate: " + currentRoute.endDate);
							}

						}
				    	
						// EXTRACT COORDINATES
						
						Element multiGeometry = pmNode.getChild("MultiGeometry", namespace_kml);
						Element coordinatesNode;
						
						// Coordinate extraction is the same as for tracks: the first LineString,
						// space-separated, falling back to newlines.
						if(multiGeometry != null) {
							coordinatesNode = multiGeometry.getChild("LineString", namespace_kml);
						}
						else {
							coordinatesNode = pmNode.getChild("LineString", namespace_kml);
						}
						
						if (coordinatesNode != null) {
							String coordinatesString = coordinatesNode.getChildText("coordinates", namespace_kml);
							
							String[] coordinatesArray = coordinatesString.split(" ");
							
							if(coordinatesArray.length == 1) {
								coordinatesArray = coordinatesString.split("\n");
							}
							
							Log.d("PROVA", "coords " + coordinatesArray.length);
							
							for(int k = 0; k < coordinatesArray.length; k++)
							{
								String resultCoordinates = coordinatesArray[k];
								
								// The length test has no trim here, so it skips only empty and
								// one-character pieces.
								if(resultCoordinates.length() > 1) // skip empty fragments
					    		{
									Location tmpLocation = new Location("");
									
									String tmpLongitude, tmpLatitude, tmpAltitude;
									
									tmpLongitude = resultCoordinates.split(",")[0];
									tmpLatitude = resultCoordinates.split(",")[1];
									
									tmpLocation.setLatitude(Double.parseDouble(tmpLatitude));
									tmpLocation.setLongitude(Double.parseDouble(tmpLongitude));
									
									if(resultCoordinates.split(",").length > 2) { // not every coordinates contain altitude
										tmpAltitude = resultCoordinates.split(",")[2];
										tmpLocation.setAltitude(Double.parseDouble(tmpAltitude));
									}
						    		
						    		currentRoute.addPoint(new TrackPoint(tmpLocation));
					    		}
					    	}							
						}


						// Stop markers are not rebuilt; the route keeps only its line points.
						routesOutput.add(currentRoute);
				    	
					}					
					
					// ===================================================
					
					// ============== MARKER FROM PROVA GENERATED KML ===============
					
					else if(objectType.equals("MARKER") || objectType.equals("GMARKER"))
					{

						
						Log.d("PROVA", "estraggo dati relativi a marker");
						// MARKER comes from ExtendedData and GMARKER from a bare Point; both need
						// a Point child.
						GCWaypoint currentMarker = new GCWaypoint();
						
						// style lookups, results unused

						pmNode.getChild("Style", namespace_kml);
						
						pmNode.getChild("IconStyle", namespace_kml);
						
						pmNode.getChild("Icon", namespace_kml);
						
						Element styleUrl = pmNode.getChild("styleUrl", namespace_kml);
						
						Element name = pmNode.getChild("name", namespace_kml);
				    	Element snippet = pmNode.getChild("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentMarker.name = name.getText();
				    	}
				    	
				    	if(snippet != null) {
				    		currentMarker.description = snippet.getText();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String markerStyle = styleUrl.getText();
				    		
				    		// 6 is the fallback, matching markerStyleId's default "magID". The
				    		// chain is its exact inverse, e.g. "#bluID" gives 5.
				    		int colorId = 6;
				    		
				    		if(markerStyle.equals("#redID"))
				    		{
				    			colorId = 1;
				    		}
				    		else if(markerStyle.equals("#yelID"))
				    		{
				    			colorId = 2;
				    		}
				    		else if(markerStyle.equals("#greID"))
				    		{
				    			colorId = 3;
				    		}
				    		else if(markerStyle.equals("#bluID"))
				    		{
				    			colorId = 5;
				    		}
				    		else if(markerStyle.equals("#cyaID"))
				    		{
				    			colorId = 4;
				    		}
				    		else if(markerStyle.equals("#magID"))
				    		{
				    			colorId = 6;
				    		}
				    		else if(markerStyle.equals("#whiID"))
				    		{
				    			colorId = 7;
				    		}
				    		else if(markerStyle.equals("#blaID"))
				    		{
				    			colorId = 8;
				    		}
				    		
				    		currentMarker.color = colorId;
				    	}
				    	
				    	// marker properties from extended data (photo file name and creation date)
				    	
				    	if(objectType.equals("MARKER"))
				    	{
				        	// extract extended_data
				    		extended_data = pmNode.getChild("ExtendedData", namespace_kml);
				    		// MARKER guarantees ExtendedData is present, so its children can be
				    		// read directly.
				    		dataList = extended_data.getChildren(); 				    		
							for(int b = 0; b < dataList.size(); b++) {
								
								Element dataNode = (Element)dataList.get(b);
								
								String currentElementName = dataNode.getAttributeValue("name");
								
								if(currentElementName.equals("imageName")) {
									Log.d("PROVA", "image marker: " + dataNode.getChildText("value", namespace_kml));
									// File.getName strips the "files/" prefix, leaving the bare
									// name that createMarkerPlacemark expects in photoFileName.
									File actualFile = new File(dataNode.getChildText("value", namespace_kml));
									String justName = actualFile.getName();
									currentMarker.photoFileName = justName;
								}
								// Unlike tracks and routes, marker dates are read only as unix
								// seconds; a text date fails, is logged, and leaves the timestamp
								// unset.
								if(currentElementName.equals("createdDate")) {
									Log.d("PROVA", "start date: " + dataNode.getChildText("value", namespace_kml));
									
									try {
										// "90" gives 90000 ms, the inverse of the division by 1000
										// on export.
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.getChildText("value", namespace_kml)) * 1000f).longValue();
										Log.d("PROVA", "long timestamp end " + unixtime);
										Timestamp ts = new Timestamp(unixtime);
										currentMarker.timestamp = ts;
									}
									catch(Exception ex) {
										Log.e("PROVA", "errore 2 creazione timestamp");
									}
								}
							}
				    	}
				    	
				    	// EXTRACT COORDINATES, MARKER DOES NOT NEED MORE
						
						Element mPointNode = pmNode.getChild("Point", namespace_kml);

						// A marker placemark without a Point throws here, ending the whole parse.
						String coordinatesString = mPointNode.getChildText("coordinates", namespace_kml);
						
						// The order is longitude, latitude, then an optional altitude.
						String longitude = coordinatesString.split(",")[0];
						String latitude = coordinatesString.split(",")[1];
						// "none" is never parsed, because every use of altitude is guarded by the
						// same length test.
						String altitude = "none";
						
						if(coordinatesString.split(",").length > 2) {
							altitude = coordinatesString.split(",")[2];
						}
						
						Log.d("PROVA", "lat marker: " + latitude);
						Log.d("PROVA", "long marker: " + longitude);
						if(coordinatesString.split(",").length > 2) {
							Log.d("PROVA", "altitude marker: " + altitude);
						}
						
						currentMarker.latitude = Double.parseDouble(latitude);
						currentMarker.longitude = Double.parseDouble(longitude);
						
						// Without a third value the marker keeps whatever altitude the GCWaypoint
						// constructor set.
						if(coordinatesString.split(",").length > 2) {
							currentMarker.altitude = Double.parseDouble(altitude);
						}
						
						currentMarker.flags = 0x01;
						
						markersOutput.add(currentMarker);
					}
				}	
				
				// A raw HashMap; callers must cast each value to the list type documented above.
				Map toReturn = new HashMap();
				toReturn.put("track", tracksOutput);
				toReturn.put("marker", markersOutput);
				toReturn.put("route", routesOutput);
				
				return toReturn;
			} catch (IOException e) {
				Log.e("PROVA", "IO exception " + e.getMessage());
			}
			catch (JDOMException e) {
				Log.e("PROVA", "JDOM exception " + e.getMessage());
			}
		}
		
		return null;
	}
	
	
}
