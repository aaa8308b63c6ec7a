/*
 * Converts tracks, markers and routes to GPX 1.1 text and reads them back. Each export method
 * builds the whole document as one string: an XML header, a gpx root with the app's name as
 * creator, then fragments from buildTrackXml, buildMarkerXml or buildRouteXml. It hands that
 * string to saveGpxFile, which writes it under the app files folder and copies it into the export
 * folder; the method returns the export path, or null on any failure. parseGpxFile goes the other
 * way with JDOM, turning trk, wpt and rte elements into Track2, GCWaypoint and Track objects
 * collected in one map. Colour indexes travel through the cmt element as short tags such as redID,
 * with separate numeric tables for tracks, markers and routes.
 */
package com.ixvimex.share;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.lanritix.RoutePlanner;
import com.lanritix.StringIds;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.MarkerCursor;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.Track;
import com.ixvimex.data.Track2;
import com.ixvimex.data.TrackCursor;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackPointCursor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jdom2.Namespace;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class GpxManager {

/**
 * Used by the export methods for database access and resources, and by parseGpxFile for the
 * imported-route description string; it is set only by the constructor.
 */
Context context = null;

/** Resolves every external entity and DTD of an imported file to nothing; KmlManager uses it too. */
static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Returning an empty source makes a DOCTYPE or external entity reference read as empty
		// content instead of being loaded from its system id.
		return new InputSource(new StringReader(""));
	}
};

public GpxManager(Context context) {
	this.context = context;
}

/**
 * Maps a track or route colour index to its cmt tag: 1 red, 2 yellow, 3 green, 4 blue, 5 magenta,
 * 6 white, 7 black. Any other value, including 0, falls back to bluID. Track import maps these
 * tags back to the same numbers, so a track keeps its colour through export and import, e.g. 5 →
 * magID → 5.
 */
private static String getColorId(int color) {
	String colorId = "bluID";
	
	switch(color) {
	case 1:
		colorId = "redID";
		break;
	case 2:
		colorId = "yelID";
		break;
	case 3:
		colorId = "greID";
		break;
	case 4:
		colorId = "bluID";
		break;
	case 5:
		colorId = "magID";
		break;
	case 6:
		colorId = "whiID";
		break;
	case 7:
		colorId = "blaID";
		break;
	}

	return colorId;
}

// Escapes characters that would break the generated XML
private static String escapeXml(String text) {
	// A null input stays null, and the builders then write the literal text null into the element,
	// because string concatenation renders null that way.
	if (text == null) {
		return null;
	}
	// The ampersand is replaced first so the entities added by the later replacements are not
	// escaped a second time; apostrophes are left unchanged.
	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}

/**
 * Writes one trk element: name, colour tag in cmt and description, then a single trkseg holding
 * one trkpt per cursor row. moveToFirst rewinds the cursor, so its earlier position does not
 * matter; the cursor is not closed here.
 */
private static String buildTrackXml(Track2 track, TrackPointCursor points) {
	String retVal = "";
	String name = escapeXml(track.name);
	String description = escapeXml(track.description);

	retVal += "\t<trk>\n";
	retVal += "\t\t<name>" + name + "</name>\n";
	retVal += "\t\t<cmt>" + getColorId(track.colorIndex) + "</cmt>\n";
	retVal += "\t\t<desc>" + description + "</desc>\n";
	retVal += "\t<trkseg>\n";
	
	// Timestamps are formatted in UTC with a literal Z and second precision, e.g. 12:00:00.750 UTC
	// is written as 12:00:00Z. The import side accepts this form and also the form with
	// milliseconds.
	SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));
	
	// On an empty cursor moveToFirst returns false, so the loop is skipped and the trkseg is
	// written empty.
	boolean hasData = points.moveToFirst();

	while (hasData) {
		TrackPoint tp = points.getTrackPoint();

		retVal += "\t<trkpt lat=\"" + tp.getLatitude()
				+ "\" lon=\"" + tp.getLongitude() + "\">\n";
		retVal += "\t\t<ele>" + tp.getAltitude() + "</ele>\n";
		retVal += "\t\t<speed>" + tp.getSpeed() + "</speed>\n";
		retVal += "\t\t<time>" + dateStr.format(tp.getTimestamp()) + "</time>\n";
		retVal += "\t</trkpt>\n";

		hasData = points.moveToNext();
	}
	
	//INDICA LA FINE DEL TRACK-SEGMENT
	retVal += "\t\t</trkseg>\n";
	retVal += "\t</trk>\n";

	return retVal;
}

/**
 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller owns
 * both.
 */
private static void copyStream(InputStream input, OutputStream output) throws IOException
{
    byte[] buffer = new byte[1024];
    int bytesRead;
    while ((bytesRead = input.read(buffer)) != -1)
    {
        output.write(buffer, 0, bytesRead);
    }
}

/**
 * Writes data as name.gpx in AppConstants.appFilesPath, then copies that file to
 * AppConstants.exportPath under the same name, overwriting any file already there. Returns true
 * only when both steps finish; a failure in either step is logged and yields false.
 */
private static boolean saveGpxFile(String data, String name) {
	BufferedInputStream in = null;
	FileOutputStream out = null;
	OutputStreamWriter wri = null;
    
    try {
    	String fileNameString = name;
    	String message2 = data;
    	String path = AppConstants.appFilesPath + "/";
    	File file2 = new File(path + fileNameString + ".gpx");

    	// The export copy is read back from this file, so this write must be complete and closed
    	// before the copy starts.
    	out = new FileOutputStream( file2 );
        wri = new OutputStreamWriter( out );
    	wri.write( message2 );
    	
    	// Closing the writer flushes its buffer into out; the later close of out has no further
    	// effect.
    	wri.close() ;
    	out.close();
    	
    	// the file written above is then copied into the export folder
    	File filesdir = new File(path + "/" + fileNameString + ".gpx");
    	
    	File newdir = new File(AppConstants.exportPath, fileNameString + ".gpx");
    	try {
            in = new BufferedInputStream(new FileInputStream(filesdir));
            // out is reassigned to the export file so that the finally block closes it; the first
            // stream was already closed above.
            out = new FileOutputStream(newdir);
            copyStream(in, out);

        } catch (IOException e) {
            Log.e("PROVA", "Failed to copy file ", e);
            // Returning from inside the try still runs the finally block, so both streams are
            // closed before false is returned.
            return false;
        }finally {
            if (in != null) {
            	try {
					in.close();
				} catch (IOException e) {
				}
            }
            if (out != null) {
            	try {
            		out.close();
            	} catch (IOException e) {
            	}
            }
        }

    } catch (Exception e) {
    	// Catches failures of the first write, e.g. a missing appFilesPath folder, in which case
    	// the copy is never attempted.
    	Log.e("PROVA", "errore in build gpx " + e.getMessage());
		return false;
    }
    
    return true;
}

/**
 * Writes one wpt element for a marker. Markers use their own 1–8 colour scale, different from
 * tracks: 4 is cyan and 5 is blue, and values outside 1–8 become magID. parseGpxFile maps these
 * tags back to the same numbers, e.g. 4 → cyaID → 4.
 */
private static String buildMarkerXml(GCWaypoint marker) {
	String retVal = "";
	
	SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));

	retVal += "\t<wpt lat=\"" + marker.latitude + "\" " + "lon=\"" + marker.longitude + "\">\n";
	retVal += "\t\t<ele>" + marker.altitude + "</ele>\n";
	// marker.timestamp must be set, because formatting a null date throws; in the export methods
	// that exception ends in their catch and a null return.
	retVal += "\t\t<time>" + dateStr.format(marker.timestamp) + "</time>\n";
	
	retVal += "\t\t<name>" + escapeXml(marker.name) + "</name>\n";

	String colorTag = "magID";
	switch(marker.color) {
		case 1:
			colorTag = "redID";
			break;
		case 2:
			colorTag = "yelID";
			break;
		case 3:
			colorTag = "greID";
			break;
		case 4:
			colorTag = "cyaID";
			break;
		case 5:
			colorTag = "bluID";
			break;
		case 6:
			colorTag = "magID";
			break;
		case 7:
			colorTag = "whiID";
			break;
		case 8:
			colorTag = "blaID";
			break;
	}
	retVal += "\t\t<cmt>" + colorTag + "</cmt>\n";
	
	// The description is always this fixed text. The marker's own description is not written out,
	// although import reads desc back into it.
	retVal += "\t\t<desc>Your Marker</desc>\n";
	
	retVal += "\t</wpt>\n";

	return retVal;
}

/**
 * Writes one rte element from the planner's route track and its stop markers, in list order. Each
 * rtept carries only lat and lon, with no time or elevation. The colour comes from the route
 * track's status through the track colour table.
 */
private static String buildRouteXml(RoutePlanner rPlanner) {
	String retVal = "";
	Track routeTrack = rPlanner.route;
	String name = escapeXml(routeTrack.name);
	String description = escapeXml(routeTrack.description);

	retVal += "\t<rte>\n";
	retVal += "\t\t<name>" + name + "</name>\n";
	retVal += "\t\t<cmt>" + getColorId(routeTrack.status) + "</cmt>\n";
	retVal += "\t\t<desc>" + description + "</desc>\n";
	
	SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));
	
	// The cast assumes stopMarkers holds RouteMarker objects; an element of any other type throws
	// ClassCastException during iteration.
	for (RouteMarker rMarker: (ArrayList<RouteMarker>) rPlanner.stopMarkers) {
		retVal += "\t<rtept lat=\"" + rMarker.waypoint.latitude + "\" lon=\"" + rMarker.waypoint.longitude + "\">\n";
		retVal += "\t</rtept>\n";
	}

	
	//INDICA LA FINE DEL ROUTE
	retVal += "\t</rte>\n";

	return retVal;
}

/**
 * Loads the track and its points from TrackDatabase, then writes the track followed by the markers
 * whose ids are listed in track.segments. Returns the export file path, or null on any failure.
 * The file name is the track name with spaces and # replaced by underscores, e.g. 'Hike #2' →
 * Hike__2.gpx.
 */
public final String exportTrackGpx(long trackId) {
	try {
		//Query db to build gpx
		TrackDatabase db = TrackDatabase.getInstance(context);
		
		Log.d("PROVA","inizio creazione gpx");

		//cerco track db
		TrackCursor tc = db.queryTrack(trackId);
		
		tc.moveToFirst();
		Track2 track = null;
		// If no row matches trackId, track stays null and the next dereference throws; the outer
		// catch turns that into a null return.
		boolean hasData = !tc.isAfterLast();
		if (hasData) {
			track = tc.getTrack();
		}
		tc.close();
		
		String trackName = track.name;
		
		trackName = trackName.replace(" ","_");
		trackName = trackName.replace("#","_");
		
		//cerco waypoint db
		//cursor sui waypoint
		TrackPointCursor tpc = db.queryTrackPoints(trackId);

		// The creator attribute is the app_name string resource, looked up by name in the running
		// package's resources.
		String creatorName = context.getResources().getString( context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
		String gpxStart = "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd \" creator=\"" + creatorName + "\">";
		String toWrite = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" +
			gpxStart + "\n";
		
		Log.d("PROVA","analizzo waypoints");
		
		toWrite += buildTrackXml(track, tpc);
		
		Log.d("PROVA","analizzo markers");
		//cerco tutti gli id marker presenti in track
		for (int i=0;i< track.segments.size();i++) {
			
			//query sul marker
			MarkerCursor markerCursor = db.queryMarker((Long) track.segments.get(i));
			
			markerCursor.moveToFirst();
			hasData = !markerCursor.isAfterLast();
			if (hasData) {
				GCWaypoint marker = markerCursor.getMarker();
				
				//add marker xml
				toWrite += buildMarkerXml(marker);
			}
			markerCursor.close();
		}
		
		toWrite += "</gpx>";
		
		if (saveGpxFile(toWrite,trackName)) {
			Log.d("PROVA","creato gpx: " + trackName);
			// The returned path points at the copy in the export folder, not at the file in
			// appFilesPath.
			return AppConstants.exportPath + "/" + trackName + ".gpx";
		}

	} catch (Exception e) {
		Log.e("PROVA", "Failed to create gpx file ",e);
	}
	return null;
}

/**
 * Exports one marker as a standalone GPX file and returns its export path, or null on failure.
 */
public final String exportMarkerGpx(GCWaypoint marker) {
	try {
		Log.d("PROVA","inizio creazione marker gpx");
		
		String markerName = marker.name;
		
		// Only # is replaced here, so spaces stay in the file name, unlike in the track and route
		// exports. A null marker name throws, and the method returns null.
		markerName = markerName.replace("#","_");

		String creatorName = context.getResources().getString( context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
		String gpxStart = "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd \" creator=\"" + creatorName + "\">";
		String toWrite = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" +
			gpxStart + "\n";
		
		toWrite += buildMarkerXml(marker);
	
		toWrite += "</gpx>";
		
		if (saveGpxFile(toWrite,markerName)) {
			Log.d("PROVA","creato gpx: " + markerName);
			//Returning the exported file's path
			return AppConstants.exportPath + "/" + markerName + ".gpx";
		}

	} catch (Exception e) {
		Log.e("PROVA", "Failed to create gpx file ",e);
	}
	return null;
}

/**
 * Exports the planner's route as an rte-only GPX file named after the route track, with spaces and
 * # replaced by underscores.
 */
public final String exportRouteGpx(RoutePlanner rPlanner) {
	try {
		Track track = rPlanner.route;
		
		String trackName = track.name;
		
		trackName = trackName.replace(" ","_");
		trackName = trackName.replace("#","_");

		String creatorName = context.getResources().getString( context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
		// Unlike the track and marker exports, this gpx root carries no xsi schema attributes.
		String gpxStart = "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"" + creatorName + "\">";
		String toWrite = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" +
			gpxStart + "\n";
		
		Log.d("PROVA","analizzo waypoints");
		
		toWrite += buildRouteXml(rPlanner);
		toWrite += "</gpx>";
		
		if (saveGpxFile(toWrite,trackName)) {
			Log.d("PROVA","creato gpx: " + trackName);
			return AppConstants.exportPath + "/" + trackName + ".gpx";
		}

	} catch (Exception e) {
		Log.e("PROVA", "Failed to create gpx file ",e);
	}
	return null;
}

/**
 * Reads a GPX file into a map with the keys track (ArrayList of Track2), marker (ArrayList of
 * GCWaypoint) and route (ArrayList of Track). Returns null on I/O or XML errors. A missing or
 * malformed lat, lon, ele or speed value is not caught here and throws out of the method.
 */
public final Map parseGpxFile(String fileName) {
	ArrayList<Track2> tracks = new ArrayList<Track2>();
	ArrayList<GCWaypoint> markers = new ArrayList<GCWaypoint>();
	ArrayList<Track> routes = new ArrayList<Track>();
	
	SAXBuilder builder = new SAXBuilder();
	builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
	Document gpxDoc;
	
	File gpxFile = new File(fileName);	
	Log.d("PROVA","file gpx: " + gpxFile.getName());
	
	try {
		gpxDoc = builder.build(gpxFile);
		
		Log.d("PROVA","sono qui 1");
		
		// get the root element
		Element root = gpxDoc.getRootElement();
		
		Log.d("PROVA","sono qui 2");
		
		// Children are looked up in the root's own namespace, so both un-namespaced and GPX 1.1
		// files are read, but child elements in any other namespace are ignored.
		Namespace ns = root.getNamespace();
		
		for (Element trk : root.getChildren("trk", ns)) {
			Track2 track = new Track2();
			String trackName = trk.getChildText("name",ns);
			String trackDescription = trk.getChildText("desc",ns);
			String colorId = trk.getChildText("cmt",ns);
			
			track.name = trackName;
			track.dirty = true;
			
			Log.d("PROVA","analizzo track name " + trackName);
			
			if (trackDescription != null) {
				Log.d("PROVA","track descr " + trackDescription);
				track.description = trackDescription;
			}
			
			if (colorId != null) {
				Log.d("PROVA","track descr " + trackDescription);
				
				// Track tags map back to getColorId's numbers. cyaID also gives 4, as does any
				// unrecognised tag. Without a cmt element, colorIndex keeps Track2's own default.
				int color = 4;
				
				switch(colorId) {
				case "redID":
					color = 1;
					break;
				case "yelID":
					color = 2;
					break;
				case "greID":
					color = 3;
					break;
				case "bluID":
					color = 4;
					break;
				case "cyaID":
					color = 4;
					break;
				case "magID":
					color = 5;
					break;
				case "whiID":
					color = 6;
					break;
				case "blaID":
					color = 7;
					break;
				}

				track.colorIndex = color;

			}
			
			// All trkseg elements are merged into one point list on the track, so segment
			// boundaries are lost.
			List listaFigli = trk.getChildren("trkseg", ns);
			for (int i=0;i<listaFigli.size();i++) {
				Element temp = (Element) listaFigli.get(i);

				List<Element> trackPoints = temp.getChildren("trkpt",ns);
				Log.d("PROVA", "numero trackpoints trovati: " + trackPoints.size());

				for (int j=0;j<trackPoints.size();j++) {
					Element points = trackPoints.get(j);
					
					// get the lat and lon attributes
					String lattitude = points.getAttributeValue("lat");
					String longitude = points.getAttributeValue("lon");
					String elevation = points.getChildText("ele",ns);
					String speed = points.getChildText("speed",ns);

					Log.d("PROVA","trackPoint lat " + lattitude);
					Log.d("PROVA","trackPoint long " + longitude);
				
					// The Location only carries coordinates and altitude into the TrackPoint
					// constructor, so an empty provider name is used.
					Location tempLocation = new Location("");
					tempLocation.setLatitude(Double.parseDouble(lattitude));
					tempLocation.setLongitude(Double.parseDouble(longitude));
					if (elevation != null) {
						tempLocation.setAltitude(Double.parseDouble(elevation));
					}
					
					TrackPoint tempPoint = new TrackPoint(tempLocation);
					if (speed != null) {
						tempPoint.setSpeed(Float.parseFloat(speed));
					}
					
					String date2 = points.getChildText("time", ns);
					if (date2 != null) {
						SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
						dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));

						
						try {
							//controllo possibilità di millisecondi nel timetag
							if (date2.contains(".")) {
								dateStr.applyLocalizedPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
							}
							Date date = dateStr.parse(points.getChildText("time", ns));
							tempPoint.setTime(date.getTime());
							// Only the first point of the first segment sets the start time. If
							// its time fails to parse, the start time is not taken from any later
							// point.
							if (j==0 && i==0) {
								//prendo il timestamp del primo track point
								track.setStartTime(new Timestamp(date.getTime()));
							}
						} catch (Exception e) {
							Log.e("PROVA", "errore creazione timestamp");
						}



						Log.d("PROVA","trackPoint time: " + tempPoint.getTime());
					}

					// Points are added even when their time failed to parse.
					track.addPoint(tempPoint);
				}
			}
			tracks.add(track);
		}
		
		// Waypoints are read after all tracks, and each becomes one GCWaypoint in the marker list.
		List listaFigli = root.getChildren("wpt",ns);
		
		Log.d("PROVA","numero markers trovati: " + listaFigli.size());
		
		for (int i=0;i<listaFigli.size();i++) {
			Element marker = (Element) listaFigli.get(i);
			
			// get the lat attribute
			String lattitude = marker.getAttributeValue("lat");
			// get the long attribute
			String longitude = marker.getAttributeValue("lon");
			String markerName = marker.getChildText("name",ns);
			String markerDescription = marker.getChildText("desc",ns);
			String markerColor = marker.getChildText("cmt",ns);

			GCWaypoint tempMarker = new GCWaypoint();
			// A missing name or desc leaves GCWaypoint's defaults in place.
			if (markerName != null) {
				tempMarker.name = markerName;
			}
			
			tempMarker.latitude = Double.parseDouble(lattitude);
			tempMarker.longitude = Double.parseDouble(longitude);
			
			if (markerDescription != null) {
				tempMarker.description = markerDescription;
			}
			
			if (markerColor != null) {
				// Marker tags reverse buildMarkerXml's table, and any unrecognised tag falls back
				// to 6 (magenta). With no cmt element, the colour keeps GCWaypoint's default.
				tempMarker.color = 6;

				switch(markerColor) {
				case "redID":
					tempMarker.color = 1;
					break;
				case "yelID":
					tempMarker.color = 2;
					break;
				case "greID":
					tempMarker.color = 3;
					break;
				case "bluID":
					tempMarker.color = 5;
					break;
				case "cyaID":
					tempMarker.color = 4;
					break;
				case "magID":
					tempMarker.color = 6;
					break;
				case "whiID":
					tempMarker.color = 7;
					break;
				case "blaID":
					tempMarker.color = 8;
					break;
				default:
					tempMarker.color = 6;
					break;
				}
			}
			
			SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			try {
				// Marker time uses only the second-precision pattern. Text with milliseconds, or a
				// plain number, fails here and goes to the fallback below.
				if (marker.getChildText("time", ns) != null) {
					Date date = dateStr.parse(marker.getChildText("time", ns));
					tempMarker.timestamp = new Timestamp(date.getTime());
				} else {
					Log.d("PROVA","no time tag");
				}
			} catch (Exception e) {
				Log.e("PROVA", "errore creazione timestamp");

				// fallback: time tag given as seconds since the epoch
				try {
					// The fallback reads the text as seconds since the epoch and scales it to
					// milliseconds through float, so precision is limited. For example, a value
					// near 1.5e9 seconds is held in steps of 128 seconds. If this parse also
					// fails, the timestamp stays unset.
					float timeStampF = Float.parseFloat(marker.getChildText("time", ns)) * 1000;
					long timeStampL = Float.valueOf(timeStampF).longValue();
					Log.d("PROVA", "long timestamp start " + timeStampL);
					tempMarker.timestamp = new Timestamp(timeStampL);
				} catch (Exception e2) {
					Log.e("PROVA", "errore 2 creazione timestamp");
				}
			}

			Log.d("PROVA","analizzo marker " + markerName);
			Log.d("PROVA","marker lat " + lattitude);
			Log.d("PROVA","marker long " + longitude);
			Log.d("PROVA","marker date " + tempMarker.timestamp);
			
			markers.add(tempMarker);
		}
		
		//GESTIONE ROUTE
		for (Element rte : root.getChildren("rte", ns)) {
			Track routeTrack = new Track();
			String routeName = rte.getChildText("name",ns);
			String routeDescription = rte.getChildText("desc",ns);
			String colorId = rte.getChildText("cmt",ns);
			
			routeTrack.name = routeName;
			routeTrack.pendingUpdate = true;
			
			Log.d("PROVA","analizzo route name " + routeName);
			
			if (routeDescription != null) {
				Log.d("PROVA","route descr " + routeDescription);
				routeTrack.description = routeDescription;
			}
			else {
				// Routes without a desc element get the localized imported_route string as their
				// description.
				routeTrack.description =(String)context.getString(StringIds.imported_route);
			}
			
			if (colorId != null) {
				Log.d("PROVA","track descr " + routeDescription);

				// Routes use the marker-style scale, with both bluID and cyaID giving 5 and any
				// unrecognised tag also 5. Export writes route status through the track table, so
				// status 5 → magID → 6 on import.
				int color = 5;

				switch(colorId) {
					case "redID":
						color = 1;
						break;
					case "yelID":
						color = 2;
						break;
					case "greID":
						color = 3;
						break;
					case "bluID":
						color = 5;
						break;
					case "cyaID":
						color = 5;
						break;
					case "magID":
						color = 6;
						break;
					case "whiID":
						color = 7;
						break;
					case "blaID":
						color = 8;
						break;
				}

				routeTrack.status = color;
			}
			
			List<Element> trackPoints = rte.getChildren("rtept",ns);
			Log.d("PROVA", "numero routepoints trovati: " + trackPoints.size());

			for (int j=0;j<trackPoints.size();j++) {
				Element points = trackPoints.get(j);
				
				// get the lat and lon attributes
				String lattitude = points.getAttributeValue("lat");
				String longitude = points.getAttributeValue("lon");
				String elevation = points.getChildText("ele",ns);
				String speed = points.getChildText("speed",ns);

				Log.d("PROVA","routePoint lat " + lattitude);
				Log.d("PROVA","routePoint long " + longitude);
			
				Location tempLocation = new Location("");
				tempLocation.setLatitude(Double.parseDouble(lattitude));
				tempLocation.setLongitude(Double.parseDouble(longitude));
				if (elevation != null) {
					tempLocation.setAltitude(Double.parseDouble(elevation));
				}
				
				TrackPoint tempPoint = new TrackPoint(tempLocation);
				if (speed != null) {
					tempPoint.setSpeed(Float.parseFloat(speed));
				}
				
				String date2 = points.getChildText("time", ns);
				if (date2 != null) {
					SimpleDateFormat dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					dateStr.setTimeZone(TimeZone.getTimeZone("UTC"));

					
					try {
						//controllo possibilità di millisecondi nel timetag
						if (date2.contains(".")) {
							dateStr.applyLocalizedPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						}
						Date date = dateStr.parse(points.getChildText("time", ns));
						tempPoint.setTime(date.getTime());
						// The route start date comes from the first rtept only. Route export
						// writes no time, so a re-imported exported route gets no start date here.
						if (j==0) {
							//prendo il timestamp del primo track point
							routeTrack.startDate = new Timestamp(date.getTime());
						}
					} catch (Exception e) {
						Log.e("PROVA", "errore creazione timestamp");
					}



					Log.d("PROVA","routePoint time: " + tempPoint.getTime());
				}

				routeTrack.addPoint(tempPoint);
			}
			routes.add(routeTrack);
		}
		
		
		// A raw HashMap, so callers must cast each value to its list type.
		Map returnObjects = new HashMap();
		returnObjects.put("track", tracks);
		returnObjects.put("marker", markers);
		returnObjects.put("route", routes);
		
		return returnObjects;
	} catch (IOException e) {
		// After an I/O or XML error, nothing already parsed is returned; the method falls through
		// to null.
		Log.e("PROVA", "IO exception " + e.getMessage());
	} catch (JDOMException e) {
		Log.e("PROVA", "JDOM exception " + e.getMessage());
	}
	
	return null;
}
}
