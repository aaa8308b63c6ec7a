/*
 * Waypoint record for the map: coordinates, name, description, color code, visibility, timestamp
 * and an optional photo file whose thumbnail uses the "T_" naming shared with GCMarker. Both
 * constructors set a timestamp-based name and a placeholder description, and the GeoPoint one also
 * copies its coordinates. deletePhotoFiles removes the photo and its thumbnail from
 * AppConstants.imagesDir.
 */
package com.ixvimex.data;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.osmdroid.util.GeoPoint;

import com.ixvimex.appconfig.AppConstants;

public final class GCWaypoint implements RecordItem
{
    int markerId;
    /**
     * Created on the first addTrackId call; null until then.
     */
    ArrayList trackIds = null;
    ArrayList waypointIds = null;    
  //------------------------------------
    public long databaseId = -1; //long
    public String name; //text
    public String description; //text
    public int flags = 0; 
  //------------------------------------
    int visible = 1; //boolean  
    /**
     * Color code 6 maps to magenta in both GCMarker color tables.
     */
    public int color = 6; //int
    int state = 1;
    public double latitude; //double
    public double longitude; //double
    public double altitude; //double
    public Timestamp timestamp;
    public String photoFileName;
  //------------------------------------
    /**
     * Stored in the "isuser" column, as lineWidth is for tracks.
     */
    public int user = 1;
    public GCWaypoint(){
        Date timeNow = new Date();
        // The name is "MRK_" plus Date.toString of the creation moment, and the timestamp below
        // uses the same moment.
        this.name = "MRK_" + timeNow.toString();
        this.timestamp = new Timestamp(timeNow.getTime());
        this.description = "< Insert here the extended description >";  
    }
  //------------------------------------        
    public GCWaypoint(GeoPoint geoPoint){
        Date timeNow = new Date();
        this.name = "MRK_" + timeNow.toString();
        this.timestamp = new Timestamp(timeNow.getTime());
        this.description = "< Insert here the extended description >"; 
        this.latitude = geoPoint.getLatitude();
        this.longitude = geoPoint.getLongitude();
        this.altitude = geoPoint.getAltitude();
    }

  //------------------------------------

    @Override
    public int getType()
    {
        return markerId;
    }
    
    public void addTrackId(long trackId){
        if (trackIds == null) trackIds = new ArrayList();
        trackIds.add(trackId);
    }

    public void setVisible(boolean view){
        if (view)
            this.visible = 1;
        else 
            this.visible = 0;
    }

    @Override
    public long getId()
    {
        return this.databaseId;
    }
    
    public boolean isVisible()
    {
        return this.visible == 1 ;
    }

    @Override
    public int getStatus()
    {
        // The status reported through RecordItem is the color code.
        return this.color;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public String getDescription()
    {
        return this.description;
    }
    
    //-----------------------------------------------------
    
    public void deletePhotoFiles()
    {
        // Only the stored name is used: the photo is imagesDir + "/" + name and the thumbnail is
        // imagesDir + "/T_" + name, and either file is skipped if missing.
        if (this.photoFileName != null)
        {
            String fName = this.photoFileName;
            String tName = this.photoFileName;

            tName = AppConstants.imagesDir + "/T_" + tName;
            fName = AppConstants.imagesDir + "/" + fName;
            
            File tFile = new File(tName);
            File fFile = new File(fName);

            if (fFile.exists())
                fFile.delete();
            
            if (tFile.exists())
                tFile.delete();
            
            // Clearing the name makes a second call do nothing and stops GCMarker from looking for
            // a photo.
            this.photoFileName = null;
        }
    }
    
    //-----------------------------------------------------
}
