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

import org.a.aa;
import org.a.d.j;
import org.a.f;
import org.a.r;
import org.a.s;
import org.a.y;

public final class KmlManager {

	private int directionMode = 1;
	Context context = null;
	
	public KmlManager(Context context) {
		super();
		this.context = context;
	}

	private static String markerStyleId(int colorIndex)
	{
		String toReturn = "magID";
		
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
	
	private static String buildTrackDescription(Track2 myTrack)
	{
		String output = "";		
		
		float distancekm = (float)myTrack.totalDistance / 100f;
		
		output += "<table style=\"width: 120; margin: 6px 0\" border=\"0\">";
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Distanza totale:</td>";
		output += "<td ALIGN=right>" + String.format("%.2f", distancekm ) + " km</td></tr>";
		output += "<tr><td COLSPAN=\"2\"><hr></td></tr>";
            
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Tempo totale:</td>";
		output += "<td ALIGN=right>";
		
		long startTimel = myTrack.startTime.getTime();
		long endTimel = myTrack.endTime.getTime();
		
		long totalTimeMillis = endTimel - startTimel;
		
		output += String.format("%d:%d:%d", 
			    TimeUnit.MILLISECONDS.toHours(totalTimeMillis),
			    TimeUnit.MILLISECONDS.toMinutes(totalTimeMillis) % 60,
			    TimeUnit.MILLISECONDS.toSeconds(totalTimeMillis) % 60 );
		
		output += "</td></tr>";
            
		output += "<tr><td style=\"font-weight: bold; width: 60px;\">Tempo totale in movimento:</td>";
		output += "<td ALIGN=right>";
		
		long movingTimeMillis = (long)(float)myTrack.movingTime;
		
		output += String.format("%d:%d:%d", 
			    TimeUnit.MILLISECONDS.toHours(movingTimeMillis),
			    TimeUnit.MILLISECONDS.toMinutes(movingTimeMillis) % 60,
			    TimeUnit.MILLISECONDS.toSeconds(movingTimeMillis) % 60 );
            
		output += "</td></tr>";
		
		output += "<tr><td COLSPAN=\"2\"><hr></td></tr>";
		
		output += "<tr><tr>";
		output += "<td style=\"font-weight: bold; width: 60px;\">Velocità media:</td>";
		output += "<td ALIGN=right>" + String.format("%.2f", (float)(distancekm / totalTimeMillis * 1000.0f * 3.6) ) + " km/h</td></tr>";
		
		output += "<tr>";
		output += "<td style=\"font-weight: bold; width: 60px;\">Velocità massima:</td>";
		output += "<td ALIGN=right>" + String.format("%.2f", (float)myTrack.maxSpeed ) + " km/h</td></tr>";
		
		output += "</table>";
		
		return output;
		
	}
	
	// CREATE OBJECTS for KML FILES
	
	private s createMarkerPlacemark(GCWaypoint myMarker, boolean includePhoto)
	{
    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
    	s Placemark = new s("Placemark", namespace_kml);
    	
    	s name = new s("name", namespace_kml);
    	name.a(myMarker.name);
    	
    	s description = new s("description", namespace_kml);
    	
    	String descriptionText = "";
    	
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
    	
    	description.a(new f(descriptionText));
    	
    	s snippet = new s("Snippet", namespace_kml);
    	snippet.a("maxLines", "2");
    	snippet.a(TRACKNAMEhere);
    	
    	s styleUrl = new s("styleUrl", namespace_kml);
    	styleUrl.a("#" + markerStyleId(myMarker.color) );
    	
    	s style = new s("Style", namespace_kml);
    	style.a("id", markerStyleId(myMarker.color));
    	
    	s icon_style = new s("IconStyle", namespace_kml);
    	
    	s scale = new s("scale", namespace_kml);
    	scale.a("1.000000");
    	
    	s icon = new s("Icon", namespace_kml);
    	
    	s href = new s("href", namespace_kml);
    	href.a("files/" + myMarker.name + ".png");
    	
    	//up the tree
    	icon.a(href);
    	
    	icon_style.a(scale);
    	icon_style.a(icon);
    	
    	style.a(icon_style);

    	
    	s extended_data = new s("ExtendedData", namespace_kml);
    	
    	s data = new s("Data", namespace_kml);
    	data.a("name", "typeOfObject");
    	
    	s value = new s("value", namespace_kml);
    	value.a("MARKER");
    	
    	data.a(value);
    	
    	extended_data.a(data);
    	
    	if(myMarker.photoFileName != null && includePhoto)
    	{
	    	s data4 = new s("Data", namespace_kml);
	    	data4.a("name", "imageName");
	    	
	    	s value4 = new s("value", namespace_kml);
	    	value4.a("files/" + myMarker.photoFileName);
	    	
	    	data4.a(value4);
	    	
	    	extended_data.a(data4);
    	}
    	
    	s data2 = new s("Data", namespace_kml);
    	data2.a("name", "createdDate");
    	
    	s value2 = new s("value", namespace_kml);
    	
    	long tsLong = myMarker.timestamp.getTime()/1000;
    	String ts = String.valueOf(tsLong);
    	
    	value2.a(ts);
    	
    	data2.a(value2);
    	
    	extended_data.a(data2);
    	
    	s point = new s("Point", namespace_kml);
    	
    	s coordinates = new s("coordinates", namespace_kml);
    	
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += myMarker.longitude;
		coordinateStringTmp += ",";
		coordinateStringTmp += myMarker.latitude;
		coordinateStringTmp += ",";
		coordinateStringTmp += myMarker.altitude;
		
		coordinates.a(coordinateStringTmp);
		
		// UP THE KML GRAPH
		
		point.a(coordinates);
    	
		Placemark.a(name);
		Placemark.a(snippet);
		Placemark.a(description);
		Placemark.a(styleUrl);		
		Placemark.a(style);
		Placemark.a(extended_data);
		Placemark.a(point);
		
		String sharingPhotoPath = AppConstants.imagesDir + "/";
		
    	if(myMarker.photoFileName != null && includePhoto)
    	{
    		Log.d("PROVA", "cerco file " + myMarker.photoFileName);
    		
	    	File file = new File(sharingPhotoPath + myMarker.photoFileName);
	    	boolean exists = file.exists();
	    	
	    	if (exists) {
	    		
	    		try {
	    			// Bitmap
	    			Bitmap bmp = BitmapFactory.decodeFile(sharingPhotoPath + myMarker.photoFileName);
	    			
	    			File sharingFile = new File(AppConstants.sharingTempDir + "/files/" + myMarker.photoFileName);
	    			
	    			// retrieve exif data to keep orientation
	    			ExifInterface exif = new ExifInterface(sharingPhotoPath + myMarker.photoFileName);
	    			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	    			
	    			FileOutputStream out = new FileOutputStream(sharingFile);
	    			
	    			bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
	    			
	    			// save exif data with same orientation as original file
	    			ExifInterface ei = new ExifInterface(AppConstants.sharingTempDir + "/files/" + myMarker.photoFileName);
	    			ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
	    			ei.saveAttributes();
	    			
	    			
	    		} catch (IOException e1) {
	    			Log.e("PROVA", "Failed building compressed photo", e1);
	    		}
	    		
	    		// draw the marker icon only when a thumbnail exists
	    		
	    		if(new File(sharingPhotoPath + "T_" + myMarker.photoFileName).exists()) {
	    		
			        try 
			        {
			        	File file2 = new File(AppConstants.sharingTempDir + "/files/" + myMarker.name + ".png");

	    			    LayerDrawable layerDrawable = (LayerDrawable)GCMarker.getMarkerIcon(myMarker);
				    	Bitmap bmp = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

				    	bmp.setHasAlpha(true);
				    	// Erase the existing image.
				    	bmp.eraseColor( Color.argb(0, 255, 255, 255));
				    	
				    	Canvas  canvas  = new Canvas(bmp);
				
				    	layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				    	layerDrawable.draw(canvas);
			        	
			        	OutputStream out = new FileOutputStream(file2);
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
            if(!file2.exists()) {
                try {
                	int resId = GCMarker.getMarkerResId(myMarker.color);
                	
                	InputStream is = context.getResources().openRawResource(resId);
                	OutputStream out = new FileOutputStream(file2);
                	
                	copyStream(is, out);
                }
                catch (IOException e) {
                    Log.e("PROVA", "Failed to get asset file list.", e);
                }
            }
    	}
    	
    	return Placemark;
	}
	
	private s createRoutePlacemark(RoutePlanner myPlanner)
	{
		try {
			Track myRoute = myPlanner.route;
	    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
	    	s Placemark = new s("Placemark", namespace_kml);
	    	
	    	s name = new s("name", namespace_kml);
	    	name.a(myRoute.name);
	    	
	    	s snippet = new s("Snippet", namespace_kml);
	    	snippet.a("maxLines", "2");
	    	snippet.a(myRoute.description);
	    	
	    	s description = new s("description", namespace_kml);
			
			Long.valueOf(myRoute.startTime).longValue();
			
			String output = "\n \t <table style=\"width: 120; margin: 6px 0\" border=\"0\">\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<td COLSPAN=\"2\"><hr></td>\n" + 
			"\t\t</tr>\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.distancetotal_track_details) + "</td>\n" + 
			"\t<td ALIGN=right>" + Utility.distanceString(Long.valueOf(myRoute.startTime).longValue(), true) +
			" </td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" + 
			"\t\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.tempo_totale) + ":</td>\n" + 
			"\t<td ALIGN=right>" + Utility.elapsedTimeString(Long.valueOf(myRoute.endTime).longValue()) +
		    "</td>\n" +
			"\t\t</tr>\n" +
			"\t\t<tr>\n" +
			"\t\t\t<td COLSPAN=\"2\"><hr></td>\n" +
			"\t\t</tr>\n" + 
			"\t\t<tr>\n" + 
			"\t\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.averagespeed_route) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.speedString(Float.valueOf(myRoute.totalDistance)) + 
			" </td>\n" + 
			
			"\t\t</tr>\n" +
			
			"\t\t<tr>\n" + 
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.averagefuel_route) + ":</td>\n" + 
			"\t<td ALIGN=right>" + Utility.fuelRateString(Float.valueOf(myRoute.averageSpeed)) + 
			" </td>\n" +  
			"\t\t</tr>\n" +
			
			"\t</table>";
			
			description.a(new f(output));
	    	
	    	s styleUrl = new s("styleUrl", namespace_kml);
	    	styleUrl.a("#" + stopStyleId(myRoute.status) );
	    	
	    	s extended_data = new s("ExtendedData", namespace_kml);
	    	
	    	s data = new s("Data", namespace_kml);
	    	data.a("name", "typeOfObject");
	    	
	    	s value = new s("value", namespace_kml);
	    	value.a("ROUTE");
	    	
	    	data.a(value);
	    	
	    	extended_data.a(data);
	    	
	    	s data2 = new s("Data", namespace_kml);
	    	data2.a("name", "createdDate");
	    	
	    	s value2 = new s("value", namespace_kml);
	    	
	    	long tsLong = myRoute.startDate.getTime()/1000;
	    	String ts = String.valueOf(tsLong);
	    	
	    	value2.a(ts);
	    	
	    	data2.a(value2);
	    	
	    	extended_data.a(data2);

	    	s data4 = new s("Data", namespace_kml);
	    	data4.a("name", "endDate");
	    	
	    	s value4 = new s("value", namespace_kml);
	    	
	    	long tsLong4 = myRoute.endDate.getTime()/1000;
	    	String tsEnd = String.valueOf(tsLong4);
	    	
	    	value4.a(tsEnd);
	    	
	    	data4.a(value4);
	    	
	    	extended_data.a(data4);
	    	
	    	// GRAPH for LINESTRING
	    	s line_string = new s("LineString", namespace_kml);
	    	
	    	s tessellate = new s("tessellate", namespace_kml);
	    	tessellate.a("1");
	    	
	    	s coordinates = new s("coordinates", namespace_kml);
	    	
	    	String coordinateStringTmp = "";

	    	Iterator<RouteMarker> it = myPlanner.stopMarkers.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		RouteMarker curStop = it.next();
	        	String lon = String.format("%2.6f", curStop.waypoint.longitude).replace(",", ".");
	        	String lat = String.format("%2.6f", curStop.waypoint.latitude).replace(",", ".");
	        	String alt = String.format("%2.6f", curStop.waypoint.altitude).replace(",", ".");
	        	
	        	coordinateStringTmp += lon;
	    		coordinateStringTmp += ",";
	    		coordinateStringTmp += lat;

	    		coordinateStringTmp += ",";
	    		coordinateStringTmp += alt;
	    		
	    		coordinateStringTmp += " ";
	    	}
	    	
	    	coordinates.a(coordinateStringTmp);
			
			// UP THE KML GRAPH
			
			line_string.a(tessellate);
			line_string.a(coordinates);
			
			// UP THE KML GRAPH
			
			Placemark.a(name);
			Placemark.a(snippet);
			Placemark.a(description);
			Placemark.a(styleUrl);
			Placemark.a(extended_data);
			Placemark.a(line_string);
	    	
	    	return Placemark;
			
		}
		catch (Exception e) {
			Log.e("PROVA", "errore in addRoutePlacemark " + e.getMessage());
		}
	
    	return null;
	}
	
	private s createTrackPlacemark(Track2 myTrack)
	{		

    	try {
	    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
	    	s Placemark = new s("Placemark", namespace_kml);
	    	
	    	s name = new s("name", namespace_kml);
	    	name.a(myTrack.name);
	    	
	    	s description = new s("description", namespace_kml);
	    	String output = buildTrackDescription(myTrack);
	    	
	    	description.a(new f(output));
	    	
	    	s styleUrl = new s("styleUrl", namespace_kml);
	    	styleUrl.a("#" + trackStyleId(myTrack.colorIndex) );
	    	
	    	s extended_data = new s("ExtendedData", namespace_kml);
	    	
    		s data3 = new s("Data", namespace_kml);
	    	data3.a("name", "distanceTotal");
	    	
	    	s value3 = new s("value", namespace_kml);
	    	
	    	float distanceTotal = (float)myTrack.totalDistance;
	    	String ds = distanceTotal + "";
	    	
	    	value3.a(ds);
	    	
	    	data3.a(value3);
	    	
	    	extended_data.a(data3);
	    	
    		s data6 = new s("Data", namespace_kml);
	    	data6.a("name", "timeMoving");
	    	
	    	s value6 = new s("value", namespace_kml);
	    	
	    	float movingtime = (float)myTrack.movingTime / 1000.0f;
	    	String sp = movingtime + "";
	    	
	    	value6.a(sp);
	    	
	    	data6.a(value6);
	    	
	    	extended_data.a(data6);
	    	
    		s data9 = new s("Data", namespace_kml);
	    	data9.a("name", "maxSpeed");
	    	
	    	s value9 = new s("value", namespace_kml);
	    	
	    	String sp2 = myTrack.maxSpeed + "";
	    	
	    	value9.a(sp2);
	    	
	    	data9.a(value9);
	    	
	    	extended_data.a(data9);
	    	
	    	s data = new s("Data", namespace_kml);
	    	data.a("name", "createdDate");
	    	
	    	s value = new s("value", namespace_kml);
	    	
	    	long tsLong = myTrack.startTime.getTime()/1000;
	    	String ts = String.valueOf(tsLong);
	    	
	    	value.a(ts);
	    	
	    	data.a(value);
	    	
	    	extended_data.a(data);
	    	
	    	s data5 = new s("Data", namespace_kml);
	    	data5.a("name", "endDate");
	    	
	    	s value5 = new s("value", namespace_kml);
	    	
	    	long tsLong5 = myTrack.endTime.getTime()/1000;
	    	String tsLong5String = String.valueOf(tsLong5);
	    	
	    	value5.a(tsLong5String);
	    	
	    	data5.a(value5);
	    	
	    	extended_data.a(data5);
    		
    		s data7 = new s("Data", namespace_kml);
	    	data7.a("name", "distanceTotalUp");
	    	
	    	s value7 = new s("value", namespace_kml);
	    	
	    	if(directionMode > 1) {
		    	String dsup = myTrack.ascentDistance + "";
		    	
		    	value7.a(dsup);
	    	}
	    	else {
		    	String dsup = myTrack.descentDistance + "";
		    	
		    	value7.a(dsup);
	    	}
	    	
	    	data7.a(value7);
	    	
	    	extended_data.a(data7);
	    	
    		s data8 = new s("Data", namespace_kml);
	    	data8.a("name", "distanceTotalDown");
	    	
	    	s value8 = new s("value", namespace_kml);
	    	
	    	if(directionMode > 1) {
		    	String dsdown = myTrack.descentDistance + "";
		    	
		    	value8.a(dsdown);
	    	}
	    	else {
		    	String dsdown = myTrack.ascentDistance + "";
		    	
		    	value8.a(dsdown);
	    	}
	    	
	    	data8.a(value8);
	    	
	    	extended_data.a(data8);
	    	
    		s data10 = new s("Data", namespace_kml);
	    	data10.a("name", "timeMovingDown");
	    	
	    	s value10 = new s("value", namespace_kml);
	    	
	    	String sp3 = myTrack.descentTime / 1000.0f + "";
	    	
	    	value10.a(sp3);
	    	
	    	data10.a(value10);
	    	
	    	extended_data.a(data10);
	    	
    		s data11 = new s("Data", namespace_kml);
	    	data11.a("name", "timeMovingUp");
	    	
	    	s value11 = new s("value", namespace_kml);
	    	
	    	String sp4 = myTrack.ascentTime / 1000.0f + "";
	    	
	    	value11.a(sp4);
	    	
	    	data11.a(value11);
	    	
	    	extended_data.a(data11);
    		
    		s data12 = new s("Data", namespace_kml);
	    	data12.a("name", "downTotal");
	    	
	    	s value12 = new s("value", namespace_kml);
	    	
	    	String sp5 = myTrack.totalDescent + "";
	    	
	    	value12.a(sp5);
	    	
	    	data12.a(value12);
	    	
	    	extended_data.a(data12);
    		
    		s data13 = new s("Data", namespace_kml);
	    	data13.a("name", "upTotal");
	    	
	    	s value13 = new s("value", namespace_kml);
	    	
	    	String sp6 = myTrack.totalAscent + "";
	    	
	    	value13.a(sp6);
	    	
	    	data13.a(value13);
	    	
	    	extended_data.a(data13);
    		
    		s data14 = new s("Data", namespace_kml);
	    	data14.a("name", "altitudeMax");
	    	
	    	s value14 = new s("value", namespace_kml);
	    	
	    	String sp7 = myTrack.maxAltitude + "";
	    	
	    	value14.a(sp7);
	    	
	    	data14.a(value14);
	    	
	    	extended_data.a(data14);
    		
    		s data15 = new s("Data", namespace_kml);
	    	data15.a("name", "altitudeMin");
	    	
	    	s value15 = new s("value", namespace_kml);
	    	
	    	String sp8 = myTrack.minAltitude + "";
	    	
	    	value15.a(sp8);
	    	
	    	data15.a(value15);
	    	
	    	extended_data.a(data15);
    		
    		s data16 = new s("Data", namespace_kml);
	    	data16.a("name", "altitudeStart");
	    	
	    	s value16 = new s("value", namespace_kml);
	    	
	    	String sp9 = myTrack.firstAltitude + "";
	    	
	    	value16.a(sp9);
	    	
	    	data16.a(value16);
	    	
	    	extended_data.a(data16);
    		
    		s data17 = new s("Data", namespace_kml);
	    	data17.a("name", "altitudeStop");
	    	
	    	s value17 = new s("value", namespace_kml);
	    	
	    	String sp10 = myTrack.lastAltitude + "";
	    	
	    	value17.a(sp10);
	    	
	    	data17.a(value17);
	    	
	    	extended_data.a(data17);
    		
    		s data18 = new s("Data", namespace_kml);
	    	data18.a("name", "averageKmPace");
	    	
	    	s value18 = new s("value", namespace_kml);
	    	
	    	String sp11 = myTrack.avgKmTime + "";
	    	
	    	value18.a(sp11);
	    	
	    	data18.a(value18);
	    	
	    	extended_data.a(data18);
    		
    		s data19 = new s("Data", namespace_kml);
	    	data19.a("name", "averageMiPace");
	    	
	    	s value19 = new s("value", namespace_kml);
	    	
	    	String sp12 = myTrack.avgMileTime + "";
	    	
	    	value19.a(sp12);
	    	
	    	data19.a(value19);
	    	
	    	extended_data.a(data19);
    		
    		s data20 = new s("Data", namespace_kml);
	    	data20.a("name", "lastKmPace");
	    	
	    	s value20 = new s("value", namespace_kml);
	    	
	    	String sp13 = myTrack.lastKmSplitTime + "";
	    	
	    	value20.a(sp13);
	    	
	    	data20.a(value20);
	    	
	    	extended_data.a(data20);
    		
    		s data21 = new s("Data", namespace_kml);
	    	data21.a("name", "lastMiPace");
	    	
	    	s value21 = new s("value", namespace_kml);
	    	
	    	String sp14 = myTrack.lastMileSplitTime + "";
	    	
	    	value21.a(sp14);
	    	
	    	data21.a(value21);
	    	
	    	extended_data.a(data21);
    		
    		s data22 = new s("Data", namespace_kml);
	    	data22.a("name", "maxKmPace");
	    	
	    	s value22 = new s("value", namespace_kml);
	    	
	    	String sp15 = myTrack.minKmSplitTime + "";
	    	
	    	value22.a(sp15);
	    	
	    	data22.a(value22);

	    	extended_data.a(data22);
    		
    		s data23 = new s("Data", namespace_kml);
	    	data23.a("name", "maxMiPace");
	    	
	    	s value23 = new s("value", namespace_kml);
	    	
	    	String sp16 = myTrack.minMileSplitTime + "";
	    	
	    	value23.a(sp16);
	    	
	    	data23.a(value23);
	    	
	    	extended_data.a(data23);
	    	
	    	s data4 = new s("Data", namespace_kml);
	    	data4.a("name", "typeOfObject");
	    	
	    	s value4 = new s("value", namespace_kml);
	    	value4.a("TRACK");
	    	
	    	data4.a(value4);
	    	
	    	extended_data.a(data4);
	    	
	    	
	    	// GRAPH for LINESTRING
	    	s line_string = new s("LineString", namespace_kml);
	    	
	    	s tessellate = new s("tessellate", namespace_kml);
	    	tessellate.a("1");
	    	
	    	s coordinates = new s("coordinates", namespace_kml);
	    	
	    	String coordinateStringTmp = "";

	    	long trackId = (int)myTrack.trackId;
	    	
	    	// iterating through the trackpointcursor:
	    	TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints((int)trackId);
	    	
	    	if(pointcursor.moveToFirst())
	    	{
	    		do
	    		{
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
	    	
	    	coordinates.a(coordinateStringTmp);
			
			// UP THE KML GRAPH
			
			line_string.a(tessellate);
			line_string.a(coordinates);
			
			// UP THE KML GRAPH
			
			Placemark.a(name);
			Placemark.a(description);
			Placemark.a(styleUrl);
			Placemark.a(extended_data);
			Placemark.a(line_string);
	    	
	    	return Placemark;
			
		}
		catch (Exception e) {
			Log.e("PROVA", "errore in addTrackPlacemark " + e.getMessage());
		}
	
    	return null;
	}
	
	private s createStartPlacemark(Track2 myTrack)
	{
		int trackId = (int)myTrack.trackId;
		
		TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints(trackId);
		
    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
    	s Placemark = new s("Placemark", namespace_kml);

    	s name = new s("name", namespace_kml);
    	f name_text = new f("Inizio " + myTrack.startTime);
    	name.a(name_text);
    	
    	s extended_data = new s("ExtendedData", namespace_kml);
    	
    	s styleUrl = new s("styleUrl", namespace_kml);
    	styleUrl.a("#startID");
    	
    	s data4 = new s("Data", namespace_kml);
    	data4.a("name", "typeOfObject");
    	
    	s value4 = new s("value", namespace_kml);
    	value4.a("FAKE");
    	
    	data4.a(value4);
    	
    	extended_data.a(data4);
    	
    	s point = new s("Point", namespace_kml);
    	
    	s coordinates = new s("coordinates", namespace_kml);
    	
    	s description = new s("description", namespace_kml);
    	
    	String outputTmp = buildTrackDescription(myTrack);
    	
    	description.a(new f(outputTmp));
    	
    	// first track point
    	
    	pointcursor.moveToFirst();
    	
    	String currentLongitude = pointcursor.getString(pointcursor.getColumnIndex("longitude"));
    	
    	String currentLatitude = pointcursor.getString(pointcursor.getColumnIndex("latitude"));
    	
    	String currentAltitude = pointcursor.getString(pointcursor.getColumnIndex("altitude"));
    	
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += currentLongitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentLatitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentAltitude;
    	
    	coordinates.a(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.a(coordinates);
    	
    	Placemark.a(name);
    	Placemark.a(description);
    	Placemark.a(styleUrl);
    	Placemark.a(extended_data);
    	Placemark.a(point);
    	
    	// OPEN RESOURCE FILE AND COPY
    	
        try {
        	String markeriD = "start";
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
	
	private s createEndPlacemark(Track2 myTrack)
	{
		int trackId = (int)myTrack.trackId;
		
		TrackPointCursor pointcursor = TrackDatabase.getInstance(context).queryTrackPoints(trackId);
		
    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
    	s Placemark = new s("Placemark", namespace_kml);

    	s name = new s("name", namespace_kml);
    	f name_text = new f("Fine " + myTrack.endTime);
    	name.a(name_text);
    	
    	s description = new s("description", namespace_kml);
    	f description_text = new f(buildTrackDescription(myTrack));
    	description.a(description_text);
    	
    	s extended_data = new s("ExtendedData", namespace_kml);
    	
    	s styleUrl = new s("styleUrl", namespace_kml);
    	styleUrl.a("#endID");
    	
    	s data4 = new s("Data", namespace_kml);
    	data4.a("name", "typeOfObject");
    	
    	s value4 = new s("value", namespace_kml);
    	value4.a("FAKE");
    	
    	data4.a(value4);
    	
    	extended_data.a(data4);
    	
    	s point = new s("Point", namespace_kml);
    	
    	s coordinates = new s("coordinates", namespace_kml);
    	
    	// last track point
    	
    	pointcursor.moveToLast();
    	
    	String currentLongitude = pointcursor.getString(pointcursor.getColumnIndex("longitude"));
    	
    	String currentLatitude = pointcursor.getString(pointcursor.getColumnIndex("latitude"));
    	
    	String currentAltitude = pointcursor.getString(pointcursor.getColumnIndex("altitude"));
    	
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += currentLongitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentLatitude;
    	coordinateStringTmp += ",";
    	coordinateStringTmp += currentAltitude;
    	
    	coordinates.a(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.a(coordinates);
    	
    	Placemark.a(name);
    	Placemark.a(description);
    	Placemark.a(styleUrl);
    	Placemark.a(extended_data);
    	Placemark.a(point);
    	
    	// OPEN RESOURCE FILE AND COPY
    	
        try {
        	File file2 = new File(AppConstants.sharingTempDir + "/files/end.png");
        	String endMarkerName = "end";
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
	
	private s createStopPlacemark(RouteMarker myStopMarker)
	{
		s styleUrl = null;
		s description = null;
		
    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
    	s Placemark = new s("Placemark", namespace_kml);

    	s name = new s("name", namespace_kml);
    	
    	String nameval = String.format("%d", myStopMarker.index);
    	
    	name.a(nameval);
    	
    	s extended_data = new s("ExtendedData", namespace_kml);
    	
    	styleUrl = new s("styleUrl", namespace_kml);
    	styleUrl.a("#stopID");
    	
    	s data4 = new s("Data", namespace_kml);
    	data4.a("name", "typeOfObject");
    	
    	s value4 = new s("value", namespace_kml);
    	value4.a("FAKE");
    	
    	data4.a(value4);
    	
    	extended_data.a(data4);
    	
    	s point = new s("Point", namespace_kml);
    	
    	s coordinates = new s("coordinates", namespace_kml);
    	
    	if (myStopMarker.index != 1) {
	    	description = new s("description", namespace_kml);
	    	
	    	float distance = (float) (double) myStopMarker.distance;
			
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
			"\t<td ALIGN=right>" + Utility.elapsedTimeString((long)(distance / Float.valueOf(myStopMarker.route.route.totalDistance))) +
		    " </td>\n" +
			"\t\t</tr>\n" +
	        "\t\t<tr>\n" +
			"\t\t\t<td style=\"font-weight: bold; width: 60px;\">" + context.getString(StringIds.partial_fuel) + ":</td>\n" +
			"\t<td ALIGN=right>" + Utility.fuelTotString(Float.valueOf(distance / Float.valueOf(myStopMarker.route.route.averageSpeed).floatValue())) +
		    " </td>\n" +
			"\t\t</tr>\n" +
			"\t</table>";
			
			description.a(new f(output));
    	}
    	
    	// COORDINATE
    	
    	String lon = String.format("%2.6f", myStopMarker.waypoint.longitude).replace(",", ".");
    	String lat = String.format("%2.6f", myStopMarker.waypoint.latitude).replace(",", ".");
    	String alt = String.format("%2.6f", myStopMarker.waypoint.altitude).replace(",", ".");
		
    	String coordinateStringTmp = "";
    	
    	coordinateStringTmp += lon;
		coordinateStringTmp += ",";
		coordinateStringTmp += lat;
		coordinateStringTmp += ",";
		coordinateStringTmp += alt;
		
		coordinates.a(coordinateStringTmp);
    	
    	// UP THE KML GRAPH
    	
    	point.a(coordinates);
    	
    	Placemark.a(name);
    	
    	if (myStopMarker.index != 1) {
        	Placemark.a(description);
    	}
    	
    	Placemark.a(styleUrl);
    	Placemark.a(extended_data);
    	Placemark.a(point);
    	
    	// COPY CORRESPONDING ROUTE DOT
    	
    	if(myStopMarker.index == 1) // FIRST STOP HAS THE COLOR OF THE ROUTE
        {	String markerName = "";
            try {
            	markerName = routeIconName(myStopMarker.route.route.status);
                int aicon = context.getResources().getIdentifier(markerName, "drawable", context.getPackageName());
            	InputStream is = context.getResources().openRawResource(aicon);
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
	    byte[] buffer = new byte[1024]; // Adjust if you want
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	private static boolean isInsideFolder(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}
	
	// FILE OPERATION UTILITY
	
	private static void zipKmz(String currentSyncPath, String trackname){
		
		// build the kmz archive from doc.kml and the "files" folder
		
		String archive = currentSyncPath + trackname + ".kmz";
		
		Log.d("PROVA", "Creo zip file: " + archive);
		
        int BUFFER = 1024;
        byte data[] = new byte[BUFFER];
        FileInputStream in = null; 
        
        ZipOutputStream out = null; 
        try { 
            FileOutputStream dest = new FileOutputStream(archive);
            out = new ZipOutputStream(dest);
            
    		// take all files inside path folder and add them to zip "path/files/" means to get in the folder "files"
            
    		File folder = new File(currentSyncPath + "/files/");
    	    File[] listOfFiles = folder.listFiles(); 
    	    
    	    if(listOfFiles == null) {
    	        Log.d("PROVA", "no file folder");
    	    }
    	    else {
	    	    for (int i = 0; i < listOfFiles.length; i++) 
	    	    {
	    	    	  Log.d("PROVA", "Adding file: " + listOfFiles[i].getName());
	    	    	  in = new FileInputStream(listOfFiles[i]); 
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
          ZipEntry entry = new ZipEntry("doc.kml");
          out.putNextEntry(entry);
          int count;
          while((count = in.read(data)) > 0) 
          { 
              out.write(data, 0, count);
          } 
          out.closeEntry();
          in.close();
          
          out.close();
        } 
        catch (Exception e) { 
        	Log.e("PROVA", "Error creating zip file" + e);
        }		
		
	}
	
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
	}
	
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
		      ZipInputStream zis = new ZipInputStream(new FileInputStream(outputDir + "/" + kmzname)); 
	          ZipEntry ze;
	          int count;
          
	          while((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                
                File fmd;
                FileOutputStream fout;

                fmd = new File(outputDir + File.separator + filename );
                if (!isInsideFolder(baseDir, fmd)) {
                    Log.e("PROVA", "skipping entry outside extract folder: " + filename);
                    continue;
                }
                new File(fmd.getParent()).mkdirs();
                fout = new FileOutputStream(fmd);

                while ((count = zis.read(buffer)) > 0) {
                    fout.write(buffer, 0, count);             
                }
    
                fout.close();               
            }
          zis.closeEntry();
          zis.close();
          }
    catch(IOException e){
        Log.e("PROVA", "exception " + e.getMessage());
        e.printStackTrace();
    }
		
	}
	
	public static void clearExtractFolder(){
		
        try {
        	File folder = new File(AppConstants.sharingDir + "/extractFolder/");
        	
    		if(!folder.exists()) {
    			boolean success = folder.mkdirs();
    			if (!success) {
    				Log.i("KML Manager", "Unable to create sharing directory");
    			}
    		}
    		
    		String[] children = folder.list();
    		for (int i = 0; i < children.length; i++) {
    			File f = new File(folder, children[i]);
    		    Log.d("PROVA", "deleting " + f.toString());
    			f.delete();
            }
    		
        	File folder2 = new File(AppConstants.sharingDir + "/extractFolder/files/");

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
	
	
	private static void clearTempDirectories(){
		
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

		File folder2 = new File(AppConstants.sharingTempDir + "/files");
		if(!folder2.exists()) {
			boolean success = folder2.mkdirs();
			if (!success) {
				Log.i("KML Manager", "Unable to create kmz files directory");
			}
		}

        try {
        	
        	    String[] children = folder.list();        	    
        		for (int i = 0; i < children.length; i++) {
        			File f = new File(folder, children[i]);
        		    Log.d("PROVA", f.toString());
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
	
	private static boolean writeKmz(r outputDoc, String fileName) 
	{
        try 
        {

    		j holder = new j((byte) 0);
        	
            holder.a = org.a.d.b_2.b().c();

            String path = AppConstants.sharingTempDir + "/";
            
            Log.d("PROVA", path);
            
            File output_xml_file = new File(path, "doc.kml");

            FileWriter file_writer = new FileWriter(output_xml_file);

            holder.b.a(file_writer, holder.a, outputDoc);
            
            file_writer.flush();
            
            Log.d("PROVA", "ho finito KML " + fileName);
            
            String kmzpath = AppConstants.sharingTempDir + "/"; // path where to put kmz
            
            Log.d("PROVA", "creo kmz");
            
            zipKmz(kmzpath, fileName);
            
            Log.d("PROVA", "creato kmz");
            
            // OPEN KMZ FILE AND COPY

        	String outputDir = AppConstants.sharingDir;
        	
    		String outputName = fileName + ".kmz";
        	
    		InputStream in = null;
    		OutputStream out = null;
    		
    	    byte[] buffer = new byte[1024]; // Adjust if you want
    	    int bytesRead;

    	    try {

    	            File file = new File(kmzpath + "/" + fileName + ".kmz");
    	            
    	            in = new BufferedInputStream(new FileInputStream(file));
    	           
    	            // write the output file
    	            File outputFile = new File(outputDir, outputName);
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
            Log.e("PROVA", "errore in build kml " + e.getMessage());
            return false;
        }
        
        return true;
	}
	
	public final String exportTrackKmz(long touchedTrack, boolean includePhoto)
	{

		try {
			// pick track
			TrackCursor cursor = TrackDatabase.getInstance(context).queryTrack(touchedTrack);
	
			Track2 myTrack = null;
	
			cursor.moveToFirst();
	
			if (!cursor.isAfterLast()) {
	
				myTrack = cursor.getTrack();
			}
	
			cursor.close();
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			String fileName = myTrack.name.replace(" ", "_").replace("#", "_");
			
	    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
	    	s kmlElement = new s("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	r masterKml = new r(kmlElement, (byte) 0);
	    	
	    	// CREATE NODES
	    	
	    	s document_node = new s("Document", namespace_kml);

	    	s description_node = new s("description", namespace_kml);
			description_node.a(myTrack.description);
			
	    	s name_node = new s("name", namespace_kml);
	    	name_node.a(myTrack.name);
	    	
	    	s style_node = new s("Style", namespace_kml);
	    	style_node.a("id", trackStyleId(myTrack.colorIndex));
	    	
	    	s line_style_node = new s("LineStyle", namespace_kml);
	    	
	    	s color_node = new s("color", namespace_kml);

	    	int colorValue = 0xFFFFFF & myTrack.getColor();
	    	
	    	String colorHex = String.format("#%06X", colorValue);
	    	
	    	colorHex = colorHex.replace("#", "");
	    	
    		String RROO = colorHex.substring(0, 2);
    		String GGEE = colorHex.substring(2, 4);
    		String BBUU = colorHex.substring(4);
    		
    		String newColor = BBUU + GGEE + RROO; // invert red and blue for KML compatibility
    		
    		color_node.a("ff" + newColor);
	    	
    		Log.d("PROVA", newColor);
    		
	    	s width_node = new s("width", namespace_kml);
	    	width_node.a("4.000000");
	    	
	    	line_style_node.a(color_node);
	    	line_style_node.a(width_node);
	    	
	    	style_node.a(line_style_node);
	    	
	    	s startstyle_node = new s("Style", namespace_kml);
	    	startstyle_node.a("id", "startID");
	    	
	    	s star_icon_style_node = new s("IconStyle", namespace_kml);
	    	
	    	s star_scale_node = new s("scale", namespace_kml);
	    	star_scale_node.a("1.000000");
	    	
	    	s star_icon_node = new s("Icon", namespace_kml);
	    	
	    	s star_href_node = new s("href", namespace_kml);
	    	star_href_node.a("files/start.png");
	    	
	    	//up the tree
	    	star_icon_node.a(star_href_node);
	    	
	    	star_icon_style_node.a(star_scale_node);
	    	star_icon_style_node.a(star_icon_node);
	    	
	    	startstyle_node.a(star_icon_style_node);
	    	
	    	s endstyle_node = new s("Style", namespace_kml);
	    	endstyle_node.a("id", "endID");
	    	
	    	s end_icon_style_node = new s("IconStyle", namespace_kml);
	    	
	    	s end_scale_node = new s("scale", namespace_kml);
	    	end_scale_node.a("1.000000");
	    	
	    	s end_icon_node = new s("Icon", namespace_kml);
	    	
	    	s end_href_node = new s("href", namespace_kml);
	    	end_href_node.a("files/end.png");
	    	
	    	//up the tree
	    	end_icon_node.a(end_href_node);
	    	
	    	end_icon_style_node.a(end_scale_node);
	    	end_icon_style_node.a(end_icon_node);
	    	
	    	endstyle_node.a(end_icon_style_node);
	    	
	    	s trackpm = createTrackPlacemark(myTrack);
	    	
	    	s stpm = createStartPlacemark(myTrack);
	    	s endpm = createEndPlacemark(myTrack);
	    	
	    	// UP THE KML GRAPH
	    	
	    	document_node.a(name_node);
	    	document_node.a(description_node);
	    	
	    	document_node.a(style_node);
	    	document_node.a(startstyle_node);
	    	document_node.a(endstyle_node);
	    	
	    	document_node.a(trackpm);
	    	document_node.a(stpm);
	    	document_node.a(endpm);
	    	
			Log.d("PROVA", "passo a markers");
			
	    	// KML marker cycle
	    	ArrayList<Long> segments = myTrack.segments;
			
			for(int cntSeg = 0; cntSeg < segments.size(); cntSeg++)
			{
                long currentMarker = (Long)segments.get(cntSeg);
                
            	MarkerCursor cursor2 = TrackDatabase.getInstance(context).queryMarker(currentMarker);
            	
            	GCWaypoint myMarker = null;
            	
            	cursor2.moveToFirst();
            	
            	if(!cursor2.isAfterLast()) {
            		myMarker = cursor2.getMarker();
            	}
            	
            	cursor2.close();
				
            	s markerPM = createMarkerPlacemark(myMarker, includePhoto);
                
                document_node.a(markerPM);
			}
			
			// UP THE KML GRAPH
	    	
	    	masterKml.b().a(document_node);
	    	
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

	public final String exportRouteKmz(RoutePlanner myPlanner) {
		
		try {
	    	
			Track myRoute = myPlanner.route;
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			String fileName = myRoute.name.replace(" ", "_").replace("#", "_");
			
	    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
	    	s kmlElement = new s("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	r masterKml = new r(kmlElement, (byte) 0);
	    	
	    	// CREATE NODES
	    	
	    	s document_node = new s("Document", namespace_kml);

	    	s description_node = new s("description", namespace_kml);
			description_node.a(myRoute.description);
			
	    	s name_node = new s("name", namespace_kml);
	    	name_node.a(myRoute.name);
	    	
	    	// LINE STYLE FOR ROUTE HERE
    		
	    	s style_node = new s("Style", namespace_kml);
	    	style_node.a("id", stopStyleId(myRoute.status));
	    	
	    	s line_style_node = new s("LineStyle", namespace_kml);
	    	
	    	s color_node = new s("color", namespace_kml);

	    	int colorValue = 0xFFFFFF & RouteMarker.colorForCode(myRoute.status);
	    	
	    	String colorHex = String.format("#%06X", colorValue);
	    	
	    	colorHex = colorHex.replace("#", "");
	    	
    		String RROO = colorHex.substring(0, 2);
    		String GGEE = colorHex.substring(2, 4);
    		String BBUU = colorHex.substring(4);
    		
    		String newColor = BBUU + GGEE + RROO; // invert red and blue for KML compatibility
    		
    		color_node.a("ff" + newColor);
	    	
    		Log.d("PROVA", newColor);
    		
	    	s width_node = new s("width", namespace_kml);
	    	width_node.a("4.000000");
	    	
	    	line_style_node.a(color_node);
	    	line_style_node.a(width_node);
	    	
	    	style_node.a(line_style_node);
	    	
	    	s stopstyle_node = new s("Style", namespace_kml);
	    	stopstyle_node.a("id", "stopID");
	    	
	    	s stop_icon_style_node = new s("IconStyle", namespace_kml);
	    	
	    	s stop_scale_node = new s("scale", namespace_kml);
	    	stop_scale_node.a("1.000000");
	    	
	    	s stop_icon_node = new s("Icon", namespace_kml);
	    	
	    	s stop_href_node = new s("href", namespace_kml);
	    	stop_href_node.a("files/" + routeIconName(myRoute.status) + ".png");
	    	
	    	//up the tree
	    	stop_icon_node.a(stop_href_node);
	    	
	    	stop_icon_style_node.a(stop_scale_node);
	    	stop_icon_style_node.a(stop_icon_node);
	    	
	    	stopstyle_node.a(stop_icon_style_node);
	    	
	    	s routepm = createRoutePlacemark(myPlanner);
	    	
	    	// UP THE KML GRAPH
	    	
	    	document_node.a(name_node);
	    	document_node.a(description_node);
	    	
	    	document_node.a(style_node);
	    	document_node.a(stopstyle_node);
	    	
	    	document_node.a(routepm);
			
	    	// KML stops cycle
	    	Iterator<RouteMarker> it = myPlanner.stopMarkers.iterator();
	    	
	    	while(it.hasNext())
	    	{
	    		RouteMarker stopMarker = it.next();
	    		
				s stoppmNode = createStopPlacemark(stopMarker);
				
				document_node.a(stoppmNode);
			}
	    	
	    	masterKml.b().a(document_node);
	    	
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

	public final String exportMarkerKmz(GCWaypoint touchedMarker, boolean includePhoto)
	{
		try {
	    	
			// pick marker
			GCWaypoint myMarker = touchedMarker;
			
			// clean sharing temp directory
			clearTempDirectories();
	    	
			String fileName = myMarker.name.replace(" ", "_").replace("#", "_");
			
	    	aa namespace_kml = aa.a("", "http://www.opengis.net/kml/2.2");
	    	s kmlElement = new s("kml", namespace_kml);
	    	
	    	// CREATE XMLDOCUMENT ROOT NODE
	    	
	    	r masterKml = new r(kmlElement, (byte) 0);
	    	
	    	// CREATE NODES
	    	
	    	s document_node = new s("Document", namespace_kml);

	    	s name_node = new s("name", namespace_kml);
	    	name_node.a(myMarker.name);
	    	
	    	s description_node = new s("description", namespace_kml);
			description_node.a(myMarker.description);
			
	    	// INSERT NODES INTO DOCUMENT
			
			document_node.a(name_node);
			document_node.a(description_node);	
			
	    	s markerPM = createMarkerPlacemark(touchedMarker, includePhoto);

	    	document_node.a(markerPM);
	    	
			masterKml.b().a(document_node);
			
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
	
	public final Map parseKmlFolder(String path)
	{
		ArrayList<Track2> tracksOutput = new ArrayList<Track2>();
		ArrayList<GCWaypoint> markersOutput = new ArrayList<GCWaypoint>();
		ArrayList<Track> routesOutput = new ArrayList<Track>();
		
		// find kml
		
		String filename = "";
		
		File folder = new File(path); 
	    File[] listOfFiles = folder.listFiles(); 

	    for (int i = 0; i < listOfFiles.length; i++) 
	    {
	      if (listOfFiles[i].isFile() && (listOfFiles[i].getName().contains(".kml"))) 
	      {
	    	  filename = listOfFiles[i].getName();
	      }
	    }
	    
	    if(filename.equals("")) {
	    	Log.d("PROVA", "non trovato file kml");
	    	return null;
	    }
	    else {
	    	org.a.b.b_2 builder = new org.a.b.b_2();
	    	
	    	File inputfile = new File(path + filename);
	    	
	    	Log.d("PROVA", "file kml: " + inputfile.getName());
	    	
			try {
				r document = builder.a(inputfile);
		    	
		    	aa namespace_kml = document.b().d();
		    	
				s masterNode = document.b();
				s root = masterNode.d("Document", namespace_kml);
				s folderMajor;
				
				if(root != null) {
					folderMajor = root.d("Folder", namespace_kml);
				}
				else {
					folderMajor = masterNode.d("Folder", namespace_kml);
				}
				
				List placemarks;
				
				// collect placemarks from root or from folderMajor
				
				if(folderMajor != null) {
					placemarks = folderMajor.c("Placemark", namespace_kml);
				}
				else {
					placemarks = root.c("Placemark", namespace_kml);
				}
				
				if(placemarks == null) {
					Log.d("PROVA", "no placemarks found");
					return null;
				}
				
				Log.d("PROVA", "numero placemarks trovati: " + placemarks.size());
				
				for(int a = 0; a < placemarks.size(); a++) {
					
					s pmNode = (s)placemarks.get(a);
					
					String pmName = pmNode.a("name", namespace_kml);
					
					Log.d("PROVA", "analizzo placemark da nuova funzione" + pmName);
					
					// extract extended_data
					
					s extended_data = pmNode.d("ExtendedData", namespace_kml);
					
					List dataList = null;
					
					if(extended_data != null) {
						dataList = extended_data.p();
					}					
					
					String objectType = "";
					
					// extract type from extended data
					
					if(dataList != null) {
						for(int b = 0; b < dataList.size(); b++) {
							
							s dataNode = (s)dataList.get(b);
							
							String currentElementName = dataNode.b("name");
							
							if(currentElementName.equals("typeOfObject")) {
								objectType = dataNode.a("value", namespace_kml);
								Log.d("PROVA", "type placemark: " + objectType);
							}
						}
					}
					
					// if not found ExtendedData stuff, search type in placemark geometry, google extension, track from google
					
					if(objectType.equals("")) {

						List lineStringNodes = pmNode.c("LineString", namespace_kml);
						List multiGeometryNodes = pmNode.c("MultiGeometri", namespace_kml);
						List pointNodes = pmNode.c("Point", namespace_kml);
						
						if(lineStringNodes != null && lineStringNodes.size() > 0) {
							objectType = "GTRACK";
						}
						else if(pointNodes != null && pointNodes.size() > 0) {
							objectType = "GMARKER";
						}
						else if(multiGeometryNodes != null && multiGeometryNodes.size() > 0) {
							if(((s)multiGeometryNodes.get(0)).c("LineString", namespace_kml) != null) {
								objectType = "GTRACK";
							}
						}

					}
					
					// ============= TRACK FROM PROVA GENERATED KML ==============

					if(objectType.equals("TRACK")  || objectType.equals("GTRACK")) {

						Log.d("PROVA", "estraggo dati relativi a track");
						Track2 currentTrack = new Track2();
						
						s styleUrl = pmNode.d("styleUrl", namespace_kml);
						
						s name = pmNode.d("name", namespace_kml);
				    	s snippet = pmNode.d("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentTrack.name = name.b_();
				    	}
				    	
				    	if(snippet != null) {
				    		currentTrack.description = snippet.b_();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String markerStyle = styleUrl.b_();
				    		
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
				    	
				    	currentTrack.dirty = true;
						
						// complete track with metadata
				    	
				    	if(objectType.equals("TRACK"))
				    	{
							for(int b = 0; b < dataList.size(); b++) {
								
								s dataNode = (s)dataList.get(b);
								
								String currentElementName = dataNode.b("name");
								
								if(currentElementName.equals("createdDate")) {
									Log.d("PROVA", "created date: " + dataNode.a("value", namespace_kml));
									
									// try the date format first, then unix seconds
									
					    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					    	    	
									try {
										Date parsedDate = sdf.parse(dataNode.a("value", namespace_kml));
										Timestamp ts = new Timestamp(parsedDate.getTime());
										currentTrack.setStartTime(ts);
									}
									catch(Exception e) { 
										Log.e("PROVA", "errore creazione timestamp");
										
										try {
											long unixtime = Float.valueOf(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f).longValue();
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
									Log.d("PROVA", "end date: " + dataNode.a("value", namespace_kml));
									
									// try the date format first, then unix seconds
									
					    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					    	    	
									try {
										Date parsedDate = sdf.parse(dataNode.a("value", namespace_kml));
										Timestamp ts = new Timestamp(parsedDate.getTime());
										currentTrack.endTime = ts;
									}
									catch(Exception e) {
										Log.e("PROVA", "errore creazione timestamp");
										
										try {
											long unixtime = Float.valueOf(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f).longValue();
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
									Log.d("PROVA", "distance total: " + dataNode.a("value", namespace_kml));
									currentTrack.dirty = false;
									currentTrack.totalDistance = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("timeMoving"))
								{
									Log.d("PROVA", "time moving: " + dataNode.a("value", namespace_kml));
									currentTrack.movingTime = (long)(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f);
								}
								else if(currentElementName.equals("maxSpeed"))
								{
									Log.d("PROVA", "max speed: " + dataNode.a("value", namespace_kml));
									currentTrack.maxSpeed = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("distanceTotalUp"))
								{
									Log.d("PROVA", "distance total up: " + dataNode.a("value", namespace_kml));
									
									if(directionMode > 1) {
										currentTrack.ascentDistance = Float.parseFloat(dataNode.a("value", namespace_kml));
									}
									else {
										currentTrack.descentDistance = Float.parseFloat(dataNode.a("value", namespace_kml));
									}
								}
								else if(currentElementName.equals("distanceTotalDown"))
								{
									Log.d("PROVA", "distance total down: " + dataNode.a("value", namespace_kml));
									
									if(directionMode > 1) {
										currentTrack.descentDistance = Float.parseFloat(dataNode.a("value", namespace_kml));
									}
									else {
										currentTrack.ascentDistance = Float.parseFloat(dataNode.a("value", namespace_kml));
									}
								}
								else if(currentElementName.equals("timeMovingUp"))
								{
									Log.d("PROVA", "time moving up: " + dataNode.a("value", namespace_kml));
									currentTrack.ascentTime = (long)Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000;
								}
								else if(currentElementName.equals("timeMovingDown"))
								{
									Log.d("PROVA", "time moving down: " + dataNode.a("value", namespace_kml));
									currentTrack.descentTime = (long)Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000;
								}
								else if(currentElementName.equals("downTotal"))
								{
									Log.d("PROVA", "down total: " + dataNode.a("value", namespace_kml));
									currentTrack.totalDescent = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("upTotal"))
								{
									Log.d("PROVA", "up total: " + dataNode.a("value", namespace_kml));
									currentTrack.totalAscent = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeMax"))
								{
									Log.d("PROVA", "altitude max: " + dataNode.a("value", namespace_kml));
									currentTrack.maxAltitude = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeMin"))
								{
									Log.d("PROVA", "altitude min: " + dataNode.a("value", namespace_kml));
									currentTrack.minAltitude = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeStart"))
								{
									Log.d("PROVA", "altitude start: " + dataNode.a("value", namespace_kml));
									currentTrack.firstAltitude = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("altitudeStop"))
								{
									Log.d("PROVA", "altitude stop: " + dataNode.a("value", namespace_kml));
									currentTrack.lastAltitude = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("averageKmPace"))
								{
									Log.d("PROVA", "avg km pace: " + dataNode.a("value", namespace_kml));
									currentTrack.avgKmTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("averageMiPace"))
								{
									Log.d("PROVA", "avg mi pace: " + dataNode.a("value", namespace_kml));
									currentTrack.avgMileTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("lastKmPace"))
								{
									Log.d("PROVA", "last km pace: " + dataNode.a("value", namespace_kml));
									currentTrack.lastKmSplitTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("lastMiPace"))
								{
									Log.d("PROVA", "last mi pace: " + dataNode.a("value", namespace_kml));
									currentTrack.lastMileSplitTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("maxKmPace"))
								{
									Log.d("PROVA", "max km pace: " + dataNode.a("value", namespace_kml));
									currentTrack.minKmSplitTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
								else if(currentElementName.equals("maxMiPace"))
								{
									Log.d("PROVA", "max mi pace: " + dataNode.a("value", namespace_kml));
									currentTrack.minMileSplitTime = Float.parseFloat(dataNode.a("value", namespace_kml));
								}
							}				    		
				    	}
						
						// EXTRACT COORDINATES
						
						s multiGeometry = pmNode.d("MultiGeometry", namespace_kml);
						s coordinatesNode;
						
						if(multiGeometry != null) {
							coordinatesNode = multiGeometry.d("LineString", namespace_kml);
						}
						else {
							coordinatesNode = pmNode.d("LineString", namespace_kml);
						}
						
						if (coordinatesNode != null) {
							String coordinatesString = coordinatesNode.a("coordinates", namespace_kml);
							
							String[] coordinatesArray = coordinatesString.split(" ");
							
							if(coordinatesArray.length == 1) {
								coordinatesArray = coordinatesString.split("\n");
							}

							Log.d("PROVA", "coords " + coordinatesArray.length);
							
							for(int k = 0; k < coordinatesArray.length; k++)
							{
								String resultCoordinates = coordinatesArray[k];
								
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
						Track currentRoute = new Track();
						
						s styleUrl = pmNode.d("styleUrl", namespace_kml);
						
						s name = pmNode.d("name", namespace_kml);
				    	s snippet = pmNode.d("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentRoute.name = name.b_();
				    	}
				    	
				    	if(snippet != null) {
				    		currentRoute.description = snippet.b_();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String routeStyle = styleUrl.b_();
				    		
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
				    	
				    	currentRoute.visible = true;
						
						// complete route with metadata

		    	    	for(int b = 0; b < dataList.size(); b++) {
							
							s dataNode = (s)dataList.get(b);
							
							String currentElementName = dataNode.b("name");
							
							if(currentElementName.equals("createdDate")) {
								Log.d("PROVA", "created date: " + dataNode.a("value", namespace_kml));
								
				    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

								try {
									Date parsedDate = sdf.parse(dataNode.a("value", namespace_kml));
									Timestamp ts = new Timestamp(parsedDate.getTime());
									currentRoute.startDate = ts;
								}
								catch(Exception e) { 
									Log.e("PROVA", "errore creazione timestamp");
									
									try {
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f).longValue();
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
								Log.d("PROVA", "end date: " + dataNode.a("value", namespace_kml));
								
								// try the date format first, then unix seconds
								
				    	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				    	    	
								try {
									Date parsedDate = sdf.parse(dataNode.a("value", namespace_kml));
									Timestamp ts = new Timestamp(parsedDate.getTime());
									currentRoute.endDate = ts;
								}
								catch(Exception e) {
									Log.e("PROVA", "errore creazione timestamp");
									
									try {
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f).longValue();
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
						
						s multiGeometry = pmNode.d("MultiGeometry", namespace_kml);
						s coordinatesNode;
						
						if(multiGeometry != null) {
							coordinatesNode = multiGeometry.d("LineString", namespace_kml);
						}
						else {
							coordinatesNode = pmNode.d("LineString", namespace_kml);
						}
						
						if (coordinatesNode != null) {
							String coordinatesString = coordinatesNode.a("coordinates", namespace_kml);
							
							String[] coordinatesArray = coordinatesString.split(" ");
							
							if(coordinatesArray.length == 1) {
								coordinatesArray = coordinatesString.split("\n");
							}
							
							Log.d("PROVA", "coords " + coordinatesArray.length);
							
							for(int k = 0; k < coordinatesArray.length; k++)
							{
								String resultCoordinates = coordinatesArray[k];
								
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


						routesOutput.add(currentRoute);
				    	
					}					
					
					// ===================================================
					
					// ============== MARKER FROM PROVA GENERATED KML ===============
					
					else if(objectType.equals("MARKER") || objectType.equals("GMARKER"))
					{

						
						Log.d("PROVA", "estraggo dati relativi a marker");
						GCWaypoint currentMarker = new GCWaypoint();
						
						// style lookups, results unused

						pmNode.d("Style", namespace_kml);
						
						pmNode.d("IconStyle", namespace_kml);
						
						pmNode.d("Icon", namespace_kml);
						
						s styleUrl = pmNode.d("styleUrl", namespace_kml);
						
						s name = pmNode.d("name", namespace_kml);
				    	s snippet = pmNode.d("Snippet", namespace_kml);
				    	
				    	if(name != null) {
				    		currentMarker.name = name.b_();
				    	}
				    	
				    	if(snippet != null) {
				    		currentMarker.description = snippet.b_();
				    	}
				    	
				    	if(styleUrl != null) {
				    		
				    		String markerStyle = styleUrl.b_();
				    		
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
				    		extended_data = pmNode.d("ExtendedData", namespace_kml);
				    		dataList = extended_data.p(); 				    		
							for(int b = 0; b < dataList.size(); b++) {
								
								s dataNode = (s)dataList.get(b);
								
								String currentElementName = dataNode.b("name");
								
								if(currentElementName.equals("imageName")) {
									Log.d("PROVA", "image marker: " + dataNode.a("value", namespace_kml));
									File actualFile = new File(dataNode.a("value", namespace_kml));
									String justName = actualFile.getName();
									currentMarker.photoFileName = justName;
								}
								if(currentElementName.equals("createdDate")) {
									Log.d("PROVA", "start date: " + dataNode.a("value", namespace_kml));
									
									try {
										long unixtime = Float.valueOf(Float.parseFloat(dataNode.a("value", namespace_kml)) * 1000f).longValue();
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
						
						s mPointNode = pmNode.d("Point", namespace_kml);

						String coordinatesString = mPointNode.a("coordinates", namespace_kml);
						
						String longitude = coordinatesString.split(",")[0];
						String latitude = coordinatesString.split(",")[1];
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
						
						if(coordinatesString.split(",").length > 2) {
							currentMarker.altitude = Double.parseDouble(altitude);
						}
						
						currentMarker.flags = 0x01;
						
						markersOutput.add(currentMarker);
					}
				}	
				
				Map toReturn = new HashMap();
				toReturn.put("track", tracksOutput);
				toReturn.put("marker", markersOutput);
				toReturn.put("route", routesOutput);
				
				return toReturn;
			} catch (IOException e) {
				Log.e("PROVA", "IO exception " + e.getMessage());
			}
			catch (y e) {
				Log.e("PROVA", "JDOM exception " + e.getMessage());
			}
		}
		
		return null;
	}
	
	
}
