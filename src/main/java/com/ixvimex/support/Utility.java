/*
 * Turns navigation values (depth, altitude, distance, speed, fuel, coordinates, durations, memory
 * sizes) into display strings in the unit the user picked, and provides small file and storage
 * helpers. Unit choices live in one private SharedPreferences store. The set methods write to that
 * store and the get methods read from it. Every formatter reads the current unit on each call, so
 * a change takes effect on the next format without any cache to clear. A depth unit change also
 * sends a local broadcast so screens can redraw.
 */
package com.ixvimex.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.osmdroid.util.GeoPoint;

public final class Utility
{
	/**
	 * Shared by all unit getters and setters. Stored unit values are the unit code minus one, and
	 * are read back through the matching getOrdinals table.
	 */
	private static final SharedPreferences prefs;

	static
	{
		// Runs on first use of Utility, so ApplicationContextProvider must already hold the
		// application context by then, or class initialisation fails.
		prefs = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
	}

	static public final double EARTHRADIUS_MT = 6.371E06;

	static public final double DEGtoRAD = 0.01745329251993791;

	static public final double RADtoDEG = 57.2957795131;

	// 40000000 : 360 = x : 1
	static public final double MTtoDEG = 8.99796824322219e-06;

	static public final double MTtoFEET = 3.280839895;

	static public final double FEETtoMT = 0.3048000000012192;

	/**
	 * Sentinel meaning "no heading known". directionString compares against it and shows "- - -"
	 * instead of a number.
	 */
	static public final float UNKNOWNANGLE = Float.MAX_VALUE;

	static public final float MAXFLOAT = Float.MAX_VALUE;

	static public final double MItoYARD = 1760.0;

	static public final double KMtoMI = 0.621371192237;

	static public final double MTtoMI = 0.000621371192237;

	static public final double NMtoKM = 1.8522700032;

	static public final double NMtoMI = 1.1511900425;

	static public final double MTtoNM = 0.0005398780945933315;

	static public final double NMtoFEET = 6076.11549;

	static public final double MtoFATH = 0.54701999;

	static public final double KMtoNM = 0.5398780945933315;

	static public final double MStoKMH = 3.6;

	static public final double MStoMIH = 2.2369362920532;

	static public final double MStoNMH = 1.9435611405359934;

	static public final float LTtoGA = 0.26417205F;


	/**
	 * Formats only the time of day, in the device locale's short style.
	 */
	static public String clockTimeString(Date date)
	{
		String	dateStr;

		DateFormat	fmt;

		fmt = DateFormat.getTimeInstance(DateFormat.SHORT);
		dateStr = fmt.format(date);
		return dateStr;
	}

	/**
	 * Errors are logged and swallowed, so the caller gets no signal that the copy failed. The
	 * destination is created first even when the source does not exist, which can leave an empty
	 * file behind.
	 */
	static public void copyImageFile(String sourceFile, String destFile)
	{
		//get the source file object
		File sourceImageFileObj = new File(sourceFile);

		File destImageFileObj = new File(destFile);
		//create destination file
		if(!destImageFileObj.exists()) {
			try {
				if (!destImageFileObj.createNewFile()) {
					Log.i("CreateImageFile", "An issue occurred while creating image file");
				}
			}catch (IOException e){
				e.printStackTrace();
				Log.i("CopyImageFile Utility ","Error While creating destination image file");
			}
		}

		//copying file form sourceFile to destinationFile file
		if(sourceImageFileObj.exists()){
			try {
				FileChannel source = new FileInputStream(sourceImageFileObj).getChannel();
				FileChannel destination = new FileOutputStream(destImageFileObj).getChannel();
				// Copies the whole source, from position 0 through size() bytes, into the
				// destination channel.
				destination.transferFrom(source, 0, source.size());
				source.close();
				destination.close();
			}catch(IOException e){
				e.printStackTrace();
				Log.i("CopyImageFile Utility ","Error While copying image file form mediaplayer to local");
			}
		}

	}

	/**
	 * create file name and file and sent file object from here.
	 * @return the created image file
	 */
	static public File createImageFile() throws IOException
	{
		// Create an image file name
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		/**
		 * Added JPEG_ preposition to image name
		 */
		final String imageFileName = "JPEG_" + timeStamp + ".jpg";
		/**
		 * image file saved in pictures directory
		 */
		final File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);

		/**
		 * Create given path or directory on local storage if it is not available
		 */
		File imgDir = new File(AppConstants.imagesDir);
		// Makes sure the app's own image directory exists. Failure is only logged, and the image
		// file is still created under storageDir.
		if (!imgDir.exists()) {
			if(!imgDir.mkdirs()){
				Log.i("Utility createImageFile","Unable to create image directory");
			}
		}

		final File image = new File(storageDir,imageFileName);
		// An IOException from createNewFile propagates to the caller, as the method signature
		// declares.
		if (!image.createNewFile()) {
			Log.i("CreateImageFile", "An issue occurred while creating image file");
		}

		return image;
	}


	/**
	 * Converts a depth given in the user's current unit back to meters. For example, with feet
	 * selected, 10 ft becomes 3.048 m.
	 */
	static public float depthMeter(float f)
	{
		int type = getDepthUnit();

		float res = 0.0f;
		// getDepthUnit returns a unit code, and indexing getOrdinals with code minus one maps it
		// back to the constant used by the case labels. The same lookup pattern appears in every
		// formatter below.
		switch (DepthUnit.getOrdinals()[type - 1])
		{
			case DepthUnit.METERS:
			{
				res = f;
				break;
			}
			case DepthUnit.FEET:
			{
				res = (float) (f * FEETtoMT);
				break;
			}
			default:
				break;
		}

		Math.floor(res);
		return res;
	}

	/**
	 * @param f
	 *            depth in meters
	 * @return string with depth, expressed in desired units; if >= 5m it is an
	 *         integer
	 */
	static public String depthString(double f)
	{
		String str;
		String unitString = "";
		double value = 0.0f;

		final int type = getDepthUnit();
		// The precision test below uses the meter value f, not the converted value. Example in
		// feet: f = 7.3 m gives 23.95 ft, floored to "23 ft". f = 3.2 m gives 10.498 ft, shown as
		// "10.5 ft".
		switch (DepthUnit.getOrdinals()[type - 1])
		{
			case DepthUnit.METERS:
			{
				unitString = "m";
				value = f;
				break;
			}

			case DepthUnit.FEET:
			{
				unitString = "ft";
				value = f * MTtoFEET;
				break;
			}
			default:
				break;
		}

		if (f >= 5.0f)
		{
			str = String.format("%.0f %s", Math.floor(value), unitString);
		}
		else
		{
			str = String.format("%.1f %s", value, unitString);
		}

		return str;
	}

	/**
	 * Same conversion as depthString, but returns only the number, always with one decimal.
	 */
	static public String depthStringNumber(double f)
	{
		String str;
		double value = 0.0f;

		final int type = getDepthUnit();
		switch (DepthUnit.getOrdinals()[type - 1])
		{
			case DepthUnit.METERS:
			{
				value = f;
				break;
			}

			case DepthUnit.FEET:
			{
				value = f * MTtoFEET;
				break;
			}
			default:
				break;
		}
		str = String.format("%.1f", value);

		return str;
	}

	/**
	 * Returns only the unit label so callers can lay out the number and the unit separately.
	 */
	static public String depthStringUnit()
	{
		String unitString = "";
		final int type = getDepthUnit();
		switch (DepthUnit.getOrdinals()[type - 1])
		{
			case DepthUnit.METERS:
			{
				unitString = "m";
				break;
			}

			case DepthUnit.FEET:
			{
				unitString = "ft";
				break;
			}
			default:
				break;
		}

		return unitString;
	}

	/**
	 * Altitude uses the depth unit setting, not the distance unit setting.
	 */
	static public String altString(double f)
	{
		String unitString = "";
		double value = 0.0f;

		final int type = getDepthUnit();
		switch (DepthUnit.getOrdinals()[type - 1])
		{
			case DepthUnit.METERS:
			{
				unitString = "m";
				value = f;
				break;
			}

			case DepthUnit.FEET:
			{
				// altitudine misurata in feet
				unitString = "ft";
				value = f * MTtoFEET;
				break;
			}
			default:
				break;
		}

		// The 30000 cut-off applies after conversion, so in feet it hides altitudes above about
		// 9144 m. In meters it hides altitudes above 30000 m.
		final String str = (value > 30000.0f) ? "- - -" : String.format("%.0f %s", value, unitString);

		return str;
	}

	/**
	 * Splits absolute decimal degrees into degrees, minutes and seconds, with the hemisphere
	 * letter taken from the sign. Example: -12.5125 gives W, 12°, 0.5125*60 = 30.75, so 30', then
	 * 0.75*60 = 45, giving "12° 30' 45.00''W ".
	 */
	static public String shortformatCoordinateLongitude(double longitude)
	{
		final String fmt = "%d° %02d' %02.2f''%s ";

		String decodeString;

		double longitudeLine = longitude;
		String directionString	= "E";

		if (longitude < 0)
		{
			directionString = "W";
			longitudeLine *= -1;
		}

		// The sign is removed beforehand, so floor truncates toward zero here and the minutes and
		// seconds stay non-negative.
		final int longitudeDegree	= (int) Math.floor(longitudeLine);
		final double longitudeMinuteDecimal	= (longitudeLine - longitudeDegree) * 60.0;
		final int longitudeMinute	= (int) Math.floor(longitudeMinuteDecimal);
		final double longitudeSecondDecimal	= (longitudeMinuteDecimal - longitudeMinute) * 60;

		decodeString = String.format(fmt, longitudeDegree, longitudeMinute, (float) longitudeSecondDecimal, directionString);

		return decodeString;
	}

	/**
	 * Same degree-minute-second breakdown as the short form, with the original signed decimal
	 * value appended in parentheses to six places.
	 */
	static public String formatCoordinateLongitude(double longitude)
	{
		final String fmt = "%d° %02d' %02.2f''%s (%.6f)";

		String decodeString;

		double longitudeLine = longitude;
		String directionString	= "E";

		if (longitude < 0)
		{
			directionString = "W";
			longitudeLine *= -1;
		}

		final int longitudeDegree = (int) Math.floor(longitudeLine);
		final double longitudeMinuteDecimal	= (longitudeLine - longitudeDegree) * 60.0;
		final int longitudeMinute	= (int) Math.floor(longitudeMinuteDecimal);
		final double longitudeSecondDecimal	= (longitudeMinuteDecimal - longitudeMinute) * 60;

		decodeString = String.format(fmt, longitudeDegree, longitudeMinute, (float) longitudeSecondDecimal, directionString, longitude);

		return decodeString;
	}

	/**
	 * Latitude counterpart of shortformatCoordinateLongitude, using N/S from the sign.
	 */
	static public String shortformatCoordinateLatitude(double latitude)
	{
		final String fmt = "%d° %02d' %02.2f''%s ";

		String decodeString;

		double latitudeLine = latitude;
		String directionString	= "N";

		if (latitude < 0)
		{
			directionString = "S";
			latitudeLine *= -1;
		}

		final int latitudeDegree = (int) Math.floor(latitudeLine);
		final double latitudeMinuteDecimal	= (latitudeLine - latitudeDegree) * 60.0;
		final int latitudeMinute	= (int) Math.floor(latitudeMinuteDecimal);
		final double latitudeSecondDecimal	= (latitudeMinuteDecimal - latitudeMinute) * 60;

		decodeString = String.format(fmt, latitudeDegree, latitudeMinute, (float) latitudeSecondDecimal, directionString);

		return decodeString;
	}

	/**
	 * Latitude counterpart of formatCoordinateLongitude, with the signed decimal value appended.
	 */
	static public String formatCoordinateLatitude(double latitude)
	{
		final String fmt = "%d° %02d' %02.2f''%s (%.6f)";

		String decodeString;

		double latitudeLine = latitude;
		String directionString	= "N";

		if (latitude < 0)
		{
			directionString = "S";
			latitudeLine *= -1;
		}

		final int latitudeDegree	= (int) Math.floor(latitudeLine);
		final double latitudeMinuteDecimal	= (latitudeLine - latitudeDegree) * 60.0;
		final int latitude_minute	= (int) Math.floor(latitudeMinuteDecimal);
		final double latitudeSecondDecimal	= (latitudeMinuteDecimal - latitude_minute) * 60;

		decodeString = String.format(fmt, latitudeDegree, latitude_minute, (float) latitudeSecondDecimal, directionString, latitude);

		return decodeString;
	}


	/**
	 * Degrees plus decimal minutes. Example: 12.5125 gives "12° 30.7500' E".
	 */
	static public String formatCoordinateLongitudeDegreeDecimalPrime(double longitude)
	{
		final String fmt = "%d° %02.4f' %s";

		String decodeString;

		double longitude_line = longitude;
		String direction_string	= "E";

		if (longitude < 0)
		{
			direction_string = "W";
			longitude_line *= -1;
		}

		final int longitude_degree	= (int) Math.floor(longitude_line);
		final double longitude_minute_decimal	= (longitude_line - longitude_degree) * 60.0;

		decodeString = String.format(fmt, longitude_degree, longitude_minute_decimal, direction_string);

		return decodeString;
	}


	/**
	 * Latitude version of the degree and decimal-minute format. Example: -45.25 gives "45°
	 * 15.0000' S".
	 */
	static public String formatCoordinateLatitudeDegreeDecimalPrime(double latitude)
	{
		final String fmt = "%d° %02.4f' %s";

		String decodeString;

		double latitude_line = latitude;
		String direction_string	= "N";

		if (latitude < 0)
		{
			direction_string = "S";
			latitude_line *= -1;
		}

		final int latitude_degree	= (int) Math.floor(latitude_line);
		final double latitude_minute_decimal	= (latitude_line - latitude_degree) * 60.0;

		decodeString = String.format(fmt, latitude_degree, latitude_minute_decimal, direction_string);

		return decodeString;
	}


	/**
	 * Normalises any angle into [0, 360) before printing it as whole degrees. Example: -90 becomes
	 * 270, giving "270°". The UNKNOWNANGLE sentinel gives "- - -".
	 */
	static public String directionString(double f, boolean extended)
	{
		String str = "- - -";

		if (f != (double) UNKNOWNANGLE)
		{
			while (f < 0.0)
			{
				f += 360.0f;
			}
			while (f >= 360.0f)
			{
				f -= 360.0f;
			}

			final String unitDeg = String.format("°");
			str = String.format("%.0f%s", f, unitDeg);
		}

		return str;
	}

	static public String distanceString(double distanceMt, boolean offCourse)
	{
		String str = "- - -";

		// Zero and negative distances are shown as "- - -" before any unit lookup.
		if (distanceMt <= 0.0)
		{
			return str;
		}
		String unitString = "";
		String is = "";				

		int type = getDistanceUnit();
		// In each unit, above 100 units shows whole numbers, above 10 units shows whole numbers
		// unless offCourse, and the off-course case keeps one decimal for finer reading. Example:
		// 25400 m in km gives "25 km" on course and "25.4 km" off course.
		switch (DistanceUnit.getOrdinals()[type - 1])
		{
			case DistanceUnit.KILOMETERS:
			{
				// ---
				// distanza in metri
				// ---				
				if (distanceMt > 100000.0 )
				{
					str = String.format("%.0f %s", (distanceMt / 1000.0), "km");
				}
				else if (distanceMt > 10000.0 && !offCourse )
				{
					str = String.format("%.0f %s", (distanceMt / 1000.0), "km");				
				}
				else if (distanceMt > 1000.0 )
				{
					str = String.format("%.1f %s", (distanceMt / 1000.0), "km");
				}
				else
				{
					str = String.format("%.0f m", distanceMt);
				}
				break;
			}

			case DistanceUnit.MILES:
			{
				// ---
				// distanza in miglia
				// ---
				double distanceMi = distanceMt * MTtoMI;
				
				if (distanceMi > 100.0 )
				{
					str = String.format("%.0f %s%s", (distanceMi), "mi", is);
				}
				else if (distanceMi > 10.0 && !offCourse )
				{
					str = String.format("%.0f %s%s", (distanceMi), "mi", is);					
				}
				else
				{
					// Below 10 miles (or any distance when off course), short distances switch to
					// feet. Example: 250 m is 820.2 ft, shown as "820 ft". 500 m is 1640 ft, which
					// exceeds 1000, so it shows "0.3 mi".
					double distanceFt = 0;
					unitString = "ft";
					distanceFt = distanceMt * MTtoFEET;
					if (distanceFt > 1000.0 )
					{						
						str = String.format("%.1f %s%s", (distanceMi), "mi", is);	
					}
					else
					{
						str = String.format("%.0f %s%s", distanceFt, unitString, is);
					}
				}
				break;
			}

			case DistanceUnit.NAUTICAL_MILES:
			{
				// ---
				// distanza in miglia nautiche
				// ---
				double distanceNM = distanceMt * MTtoNM;
				
				if (distanceNM > 100.0 )
				{
					str = String.format("%.0f %s%s", (distanceNM), "NM", is);
				}
				else if (distanceNM > 10.0 && !offCourse )
				{
					str = String.format("%.0f %s%s", (distanceNM), "NM", is);
				}
				else
				{
					// Same feet fallback as for miles, but the longer form is in nautical miles.
					// Example: 1000 m is 3281 ft, so it shows "0.5 NM".
					double distanceFt = 0;
					unitString = "ft";
					distanceFt = distanceMt * MTtoFEET;
					if (distanceFt > 1000.0 )
					{						
						str = String.format("%.1f %s%s", (distanceNM), "NM", is);	
					}
					else
					{
						str = String.format("%.0f %s%s", distanceFt, unitString, is);
					}
				}
				break;
			}
			default:
				break;
		}
		return str;
	}


	/**
	 * Speed unit follows the distance unit setting: km gives km/h, NM gives kts, mi gives mph.
	 * Example: 5 m/s is 18 km/h, shown as "18 km/h", or 9.7178 kts, shown as "9.7 kts".
	 */
	static public String speedString(float speedMS)
	{
		String unitString = null;
		float value = 0.0f;

		final int type = getDistanceUnit();
		switch (DistanceUnit.getOrdinals()[type - 1])
		{
			case DistanceUnit.KILOMETERS:
			{
				unitString = "km/h";
				value = (float) (speedMS * MStoKMH);
				break;
			}
			case DistanceUnit.NAUTICAL_MILES:
			{
				unitString = "kts";
				value = (float) (speedMS * MStoNMH);
				break;
			}
			case DistanceUnit.MILES:
			{
				unitString = "mph";
				value = (float) (speedMS * MStoMIH);
				break;
			}
			default:
				break;
		}

		// A non-positive speed, which includes standing still, is shown as "- - -".
		if (value <= 0.0f)
		{
			return "- - -";
		}
		else if (value < 10.0f)
		{			
			return String.format("%.1f %s", value, unitString);
		}
		else
		{
			return String.format("%.0f %s", value, unitString);
		}

	}
	/**
	 * Returns only the unit label, or "- - -" when the converted speed is not positive, matching
	 * what speedString would show.
	 */
	static public String speedStringUnit(float speedMS)
	{
		String unitString = null;
		float value = 0.0f;

		final int type = getDistanceUnit();
		switch (DistanceUnit.getOrdinals()[type - 1])
		{
			case DistanceUnit.KILOMETERS:
			{
				unitString = "km/h";
				value = (float) (speedMS * MStoKMH);
				break;
			}
			case DistanceUnit.NAUTICAL_MILES:
			{
				unitString = "kts";
				value = (float) (speedMS * MStoNMH);
				break;
			}
			case DistanceUnit.MILES:
			{
				unitString = "mph";
				value = (float) (speedMS * MStoMIH);
				break;
			}
			default:
				break;
		}

		if (value <= 0.0f)
		{
			return "- - -";
		}
		else
		{
			return String.format("%s", unitString);
		}

	}

	/**
	 * Number only. Unlike speedString, the switch to whole numbers happens at 100, not at 10.
	 */
	static public String speedStringNumber(float speedMS)
	{
		float value = 0.0f;

		final int type = getDistanceUnit();
		switch (DistanceUnit.getOrdinals()[type - 1])
		{
			case DistanceUnit.KILOMETERS:
			{
				value = (float) (speedMS * MStoKMH);
				break;
			}
			case DistanceUnit.NAUTICAL_MILES:
			{
				value = (float) (speedMS * MStoNMH);
				break;
			}
			case DistanceUnit.MILES:
			{
				value = (float) (speedMS * MStoMIH);
				break;
			}
			default:
				break;
		}

		if (value <= 0.0f)
		{
			return "- - -";
		}
		else if (value < 100.0f)
		{
			return String.format("%.1f", value);
		}
		else
		{
			return String.format("%.0f", value);
		}
	}

	/**
	 * Inverse of the speed display conversion: turns a speed typed in the user's unit back to m/s.
	 * Example: 36 km/h gives 10 m/s.
	 */
	static public float speedMS(float distanceFrom)
	{
		float value = 0.0f;

		final int type = getDistanceUnit();
		switch (DistanceUnit.getOrdinals()[type - 1])
		{
			case DistanceUnit.KILOMETERS:
			{
				value = (float) (distanceFrom / MStoKMH);
				break;
			}
			case DistanceUnit.NAUTICAL_MILES:
			{
				value = (float) (distanceFrom / MStoNMH);
				break;
			}
			case DistanceUnit.MILES:
			{
				value = (float) (distanceFrom / MStoMIH);
				break;
			}
			default:
				break;
		}
		return value;
	}	
	
	
	/**
	 * Fuel rate is stored in litres per hour and converted only for display. Example: 20 l/h in
	 * gallons is 5.283, shown as "5.3 G/h".
	 */
	static public String fuelRateString(float LH)
	{
		String unitString = null;
		float value = 0.0f;

		final int type = getFuelUnit();

		switch (ScreenMode.getOrdinals()[type - 1])
		{
			case ScreenMode.LITRES:
			{
				unitString = "l/h";
				value = LH;
				break;
			}
			case ScreenMode.GALLONS:
			{
				unitString = "G/h";
				value = LH * LTtoGA;
				break;
			}
			default:
				break;
		}

		if (value <= 0.0f)
		{
			return "- - -";
		}
		else if (value < 10.0f)
		{

			return String.format("%.1f %s", value, unitString);
		}
		else
		{
			return String.format("%.0f %s", value, unitString);
		}
	}

	/**
	 * Returns only the fuel-rate unit label, or "- - -" for a non-positive rate.
	 */
	static public String fuelRateStringUnit(float LH)
	{
		String unitString = null;
		float value = 0.0f;

		final int type = getFuelUnit();

		switch (ScreenMode.getOrdinals()[type - 1])
		{
			case ScreenMode.LITRES:
			{
				unitString = "l/h";
				value = LH;
				break;
			}
			case ScreenMode.GALLONS:
			{
				unitString = "G/h";
				value = LH * LTtoGA;
				break;
			}
			default:
				break;
		}

		if (value <= 0.0f)
		{
			return "- - -";
		}
		else
		{
			return String.format("%s", unitString);
		}
	}



	/**
	 * Number only, with one decimal below 100 and whole numbers above.
	 */
	static public String fuelRateStringNumber(float LH)
	{
		float value = 0.0f;

		final int type = getFuelUnit();

		switch (ScreenMode.getOrdinals()[type - 1])
		{
			case ScreenMode.LITRES:
			{
				value = LH;
				break;
			}
			case ScreenMode.GALLONS:
			{
				value = LH * LTtoGA;
				break;
			}
			default:
				break;
		}

		if (value <= 0.0f)
		{
			return "- - -";
		}
		else if (value < 100.0f)
		{

			return String.format("%.1f", value);
		}
		else
		{
			return String.format("%.0f", value);
		}
	}

	/**
	 * Inverse of the fuel display conversion. Example: 5.283 G/h gives about 20 l/h, and a litres
	 * setting passes the value through unchanged.
	 */
	static public float fuelRateLH(float GH)
	{
		float value = 0.0f;

		final int type = getFuelUnit();
		switch (ScreenMode.getOrdinals()[type - 1])
		{
			case ScreenMode.LITRES:
			{
				value = GH;
				break;
			}
			case ScreenMode.GALLONS:
			{
				value = (float) (GH / LTtoGA);
				break;
			}
			default:
				break;
		}
		return value;
	}
	
	
	/**
	 * Totals use "l" and "G" without the per-hour suffix, with the same thresholds as
	 * fuelRateString.
	 */
	static public String fuelTotString(float value)
	{
		String unitString = null;
		float val = 0.0f;

		final int type = getFuelUnit();

		switch (ScreenMode.getOrdinals()[type - 1])
		{
			case ScreenMode.LITRES:
			{
				unitString = "l";
				val = value;
				break;
			}
			case ScreenMode.GALLONS:
			{
				unitString = "G";
				val = value * LTtoGA;
				break;
			}
			default:
				break;
		}

		if (val <= 0.0f)
		{
			return "- - -";
		}
		else if (val < 10.0f)
		{

			return String.format("%.1f %s", val, unitString);
		}
		else
		{
			return String.format("%.0f %s", val, unitString);
		}
	}

	
	/**
	 * A distance unit change also forces a matching depth unit: km uses meters, and NM or mi use
	 * feet. The unit-changed broadcast comes only from setDepthUnit, so no event is sent if the
	 * depth unit was already the target.
	 */
	static public void setDistanceUnit(int dUnit)
	{
		// se cambiata tipologia unita di misura distanza:
		if (getDistanceUnit() != dUnit)
		{
			prefs.edit().putInt("distUnit", dUnit - 1).apply();

			switch (DistanceUnit.getOrdinals()[dUnit - 1])
			{
				case DistanceUnit.KILOMETERS:
				{
					// cambia unita' di misura della profondita'
					setDepthUnit(DepthUnit.METERS);
					break;
				}
				case DistanceUnit.NAUTICAL_MILES:
				{
					// cambia unita' di misura della profondita'
					setDepthUnit(DepthUnit.FEET);
					break;
				}
				case DistanceUnit.MILES:
				{
					// cambia unita' di misura della profondita'
					setDepthUnit(DepthUnit.FEET);
					break;
				}
				default:
					break;
			}
		}
	}


	/**
	 * Returns true only when the stored value actually changed, and broadcasts only in that case.
	 */
	static public boolean setDepthUnit(int dUnit)
	{
		boolean ret = false;

		// se cambiata tipologia unita di misura profondita':
		if (getDepthUnit() != dUnit)
		{
			prefs.edit().putInt("depthUnit", dUnit - 1).apply();
			ret = true;
			sendUnitChangedEvent();
		}

		return ret;
	}
	/**
	 * Unlike setDepthUnit, changing the fuel unit sends no broadcast.
	 */
	static public boolean setFuelUnit(int dUnit)
	{
		boolean ret = false;

		// se cambiata tipologia unita di misura Carburante:
		if (getFuelUnit() != dUnit)
		{
			prefs.edit().putInt("fuelUnit", dUnit - 1).apply();

			ret = true;
		}
		return ret;
	}

	/**
	 * The default when nothing is stored depends on the app type: kilometers for "TerraMap",
	 * nautical miles otherwise.
	 */
	static public int getDistanceUnit()
	{
		// for TerraMap application case
		if(AppConstants.appType.equalsIgnoreCase("TerraMap")) {

			return DistanceUnit.getOrdinals()[prefs.getInt("distUnit", DistanceUnit.KILOMETERS - 1)];

		} else {
			return DistanceUnit.getOrdinals()[prefs.getInt("distUnit", DistanceUnit.NAUTICAL_MILES - 1)];

		}
	}

	/**
	 * The default depth follows the same split: meters for "TerraMap", feet otherwise.
	 */
	static public int getDepthUnit()
	{
		// for TerraMap application case
		if(AppConstants.appType.equalsIgnoreCase("TerraMap")) {
			return DepthUnit.getOrdinals()[prefs.getInt("depthUnit", DepthUnit.METERS - 1)];
		} else {
			return DepthUnit.getOrdinals()[prefs.getInt("depthUnit", DepthUnit.FEET - 1)];
		}
	}
	
	/**
	 * Litres is the default fuel unit for every app type.
	 */
	static public int getFuelUnit()
	{
		return ScreenMode.getOrdinals()[prefs.getInt("fuelUnit", ScreenMode.LITRES - 1)];
	}

    /**
     * Takes seconds. Non-positive values and Float.MAX_VALUE show "- - -". Example: 3725 gives 62
     * min and 5 s, then 1 h and 2 min, giving "1:02:05". 125 gives "2:05".
     */
    static public String elapsedTimeString(float elapsed)
    {
    	String str;
    	
    	if (!((elapsed > 0.0f) && (elapsed < Float.MAX_VALUE)))
    	{
    		str = "- - -";
    	}
    	else
    	{
	    	int min = (int) elapsed / 60;
	    	int sec = (int) elapsed - min * 60;
	    	int hour = min / 60;
	    	min = min - hour * 60;
	    	if (hour > 0)
	    	{
	        	str = String.format("%d:%02d:%02d", hour, min, sec);
	    	}
	    	else
	    	{
	        	str = String.format("%d:%02d", min, sec);
	    	}
    	}

    	return str;
    }

	/**
	 * Breaks a point into degrees, minutes, seconds and hundredths of a second for each axis.
	 * Latitude fills startX to endY, and longitude fills stepX to heightValue, with the hemisphere
	 * in the two markers. Example: 45.5 gives 45, 30, 0, 0.
	 */
	public static GridParams splitLatLonInComponents(GeoPoint latlon)
	{
		// split coordinates in grid parameters
		// NOTE: leading zeroes are not returned from the following notation
		GridParams ret = new GridParams();
		// Works on a fresh GeoPoint so flipping the sign below leaves the caller's point
		// untouched.
		latlon = new GeoPoint(latlon.getLatitude(), latlon.getLongitude());

		// latitude
		if (latlon.getLatitude() >= 0)
		{
			// north
			ret.startMarker = 'N';
		}
		else
		{
			// south
			latlon.setLatitudeE6(-latlon.getLatitudeE6());
			ret.startMarker = 'S';
		}
		// Each (int) cast truncates, and each step multiplies the remaining fraction by 60, or by
		// 100 for hundredths.
		ret.startX = (int) (latlon.getLatitude());
		ret.startY = (int) ((latlon.getLatitude() - ret.startX) * 60.0);
		ret.endX = (int) ((((latlon.getLatitude() - ret.startX) * 60.0) - ret.startY) * 60.0);
		ret.endY = (int) ((((((latlon.getLatitude() - ret.startX) * 60.0) - ret.startY) * 60.0) - ret.endX) * 100.0);

		// longitude
		if (latlon.getLongitude() >= 0)
		{
			// east
			ret.endMarker = 'E';
		}
		else
		{
			// west
			latlon.setLongitudeE6(-latlon.getLongitudeE6());
			ret.endMarker = 'W';
		}
		ret.stepX = (int) (latlon.getLongitude());
		ret.stepY = (int) ((latlon.getLongitude() - ret.stepX) * 60.0);
		ret.widthValue = (int) ((((latlon.getLongitude() - ret.stepX) * 60.0) - ret.stepY) * 60.0);
		ret.heightValue = (int) ((((((latlon.getLongitude() - ret.stepX) * 60.0) - ret.stepY) * 60.0) - ret.widthValue) * 100.0);

		return ret;
	}

	/**
	 * Inverse of splitLatLonInComponents: degrees + minutes/60 + seconds/3600 + hundredths/360000,
	 * negated for S or W. Example: 45, 30, 0, 0 with 'S' gives -45.5.
	 */
	public static GeoPoint makeLatLonFromComponents(GridParams grid)
	{
		// create GeoPoint from grid parameters
		double lat;
		double lon;

		lat = grid.startX + grid.startY / 60.0 + grid.endX / 3600.0 + grid.endY / 360000.0;
		if (grid.startMarker == 'S')
		{
			lat = -lat;
		}
		lon = grid.stepX + grid.stepY / 60.0 + grid.widthValue / 3600.0 + grid.heightValue / 360000.0;
		if (grid.endMarker == 'W')
		{
			lon = -lon;
		}
		return (new GeoPoint(lat, lon));


	}

	// applies ROT13 to ASCII letters, other characters are left unchanged
	public static String rot13(String str) {

		StringBuilder result = new StringBuilder();

		// Letters in the first half shift forward by 13 and letters in the second half shift back
		// by 13, so 'a' becomes 'n' and 'z' becomes 'm'. Applying rot13 twice returns the input.
		for (int i = 0; i < str.length(); i++) {   //Iterate through each character

			char c = str.charAt(i);

			if ((c >= 'a') && (c <= 'm')) {
				c += 13;
			} else if ((c >= 'A') && (c <= 'M')) {
				c += 13;
			} else if ((c >= 'n') && (c <= 'z')) {
				c -= 13;
			} else if ((c >= 'N') && (c <= 'Z')) {
				c -= 13;
			}

			result.append(c);
		}

		return result.toString();

	}

	// free bytes on the internal data partition
	public static long getAvailableInternalMemorySize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		// Both factors are held as long, so the product is computed in 64-bit arithmetic.
		return availableBlocks * blockSize;
	}

	/**
	 * Same output shape as elapsedTimeString, but from milliseconds. Example: 3725000 gives 3725
	 * s, so secs 5, mins (3720/60)%60 = 2, hours 3600/3600 = 1, giving "1:02:05". Zero or negative
	 * gives "- - -".
	 */
	public static String formatDurationMillis(long millis) {
		String ret;
		if (millis > 0) {
			int sec = (int) Math.floor(millis / 1000);
			int secs = (int) (sec % 60);
			sec -= secs;
			int mins = (int) ((sec / 60) % 60);
			sec -= (mins * 60);
			int hours = (int) ((sec) / 3600);
			if (hours > 0) {
				ret = String.format("%d:%02d:%02d", hours, mins, secs);
			} else {
				ret = String.format("%d:%02d", mins, secs);
			}
		} else {
			ret = "- - -";
		}
		return ret;
	}

	/**
	 * Steps up by 1024 at each unit. Example: 1536 gives "1.50 KB". Sizes of 1024 GB or more match
	 * no branch and return the empty string.
	 */
	public static String formatMemorySize(long inMemory) {
		String memSize = new String();
		float kB = 0;
		float mB = 0;
		float gB = 0;

		if (inMemory < 1024) {
			// less than one kB
			memSize = String.format("%d Byte", inMemory);
		} else {
			kB = (float) inMemory / 1024;
			if (kB < 1024) {
				memSize = String.format("%.2f KB", kB);
			} else {
				mB = kB / 1024;
				if (mB < 1024) {
					memSize = String.format("%.2f MB", mB);
				} else {
					gB = mB / 1024;
					if (gB < 1024) {
						memSize = String.format("%.2f GB", gB);
					}
				}
			}
		}
		return memSize;
	}

	/**
	 *  Method used to send message to others fragments about Units has been changed by user.
	*/
	public static void	sendUnitChangedEvent(){
		// SENDER
		android.util.Log.d("sender", "Broadcasting message");
		// Receivers must register for this exact action name with LocalBroadcastManager. The
		// broadcast stays inside the app process.
		Intent intent = new Intent("Gec_Event_UnitChanged");
		// You can also include some extra data.
		intent.putExtra("message", "This is my message!");
		LocalBroadcastManager.getInstance(ApplicationContextProvider.getAppContext()).sendBroadcast(intent);

	}

}
