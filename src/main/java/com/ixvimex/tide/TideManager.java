/*
 * Singleton that ties the tide features to one osmdroid map view. On first init it copies the
 * harmonics file into app storage if needed and starts loading it; the load callback later stores
 * the database in tideData, which the station loader reads. It also turns raw XTide event text
 * into localized balloon text, refreshes visible tide markers for a given time, finds markers by
 * station id and removes all tide markers. init must run with a non-null map before getInstance
 * returns anything.
 */
package com.ixvimex.tide;

import android.content.Context;
import android.util.Log;

import andxtidelib.XTideConnector;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.StringIds;
import com.ixvimex.appconfig.AppConstants;

import java.io.File;

public final class TideManager {

    /**
     * Created only by init with a non-null map, and null until then.
     */
    private static TideManager instance = null;

    public org.osmdroid.views.MapView mapView;
    public TideBoundsState viewState;
    private static String logTag="TCMAnager";
    /**
     * Null until the load delivers the database through TideLoadCallback.
     */
    andxtidelib.HarmonicsDatabase tideData;

    private Context context;

    private TideLoadCallback loadCallback;

    private TideManager(Context ctx,org.osmdroid.views.MapView map){
        mapView=map;
        context=ctx;
        viewState=new TideBoundsState(this);
        // A new instance always has null here, so construction starts the file load.
        if (this.tideData==null)
            loadTideData();
    }

    /***
     * Return the singleton instance
     * @return the instance of TideManager, or null if not initialized
     */
    public static TideManager getInstance(){
        // Only logs when uninitialised; callers get null and must handle it.
        if (instance==null) Log.e(logTag,"Error Not initialized"); ;
        return instance;
    }

    public static TideManager init(Context ctx,org.osmdroid.views.MapView map){
        // The first call with a map creates the instance on the application context; a null map
        // never creates or changes it.
        if ((instance==null) && (map!=null)){
            instance=new TideManager(ctx.getApplicationContext(), map);
        }else
        if ((instance!=null) && (map!=null)){
            // A later call with a different map rebinds the existing instance to that map, and the
            // tide data already loaded is kept.
            if (map!=instance.mapView){
                instance.mapView=map;
                instance.context=ctx;
            }
        }
        return instance;
    }

    private void loadTideData(){
        File tcd = new File(ApplicationContextProvider.getAppContext().getFilesDir(), "harmonics.tcd");
        Boolean bupdated=false;

        // The raw resource is copied only when no copy exists, and bupdated then tells the load
        // that the file is new.
        if(!tcd.exists()){
            Log.i("TCManager", "START copy file tcd");
            andxtidelib.RawResources.copyRawResource(ApplicationContextProvider.getAppContext(), andxtidelib.R.raw.harmonics_dwf_20141224_free_tcd, tcd);
            bupdated=true;
            Log.i("TCManager", "END copy file tcd");
        }
        loadCallback= new TideLoadCallback(this);
        // tideData is set when the callback receives the database from this subscription.
        andxtidelib.HarmonicsDatabase.load(ApplicationContextProvider.getAppContext(), tcd,bupdated).subscribe(loadCallback);
    }

    public static void deleteHarmonicsFile(){
        // Deleting the copy makes the next loadTideData copy the raw resource again and flag it as
        // updated.
        File tcd = new File(ApplicationContextProvider.getAppContext().getFilesDir(), "harmonics.tcd");
        if(tcd.exists()){
            tcd.delete();
        }
    }

    /**
     * Translate the String returned by XTide library to something useful to show in the balloon
     * XTide data is in an awkward format, it contains some weird words
     */
    public final String describeEvent(String info){
        String what="";
        String timeString="";
        String degrees=" ";
        boolean moonAgeSuffix=false;
        boolean addNow=false;
        // Comma separated text that is not a slack event is split into time, event and an optional
        // moon age block; slack events carry their own comma and are matched whole.
        if ((info.contains(",")) && (!info.contains("Slack"))){

            String[] substrings = info.split(",");

            //look for the degrees part in the last block
            if ((substrings[substrings.length - 1]).contains("°")){
                // A last block that holds a degree sign is kept aside as the moon age, minus any
                // trailing Now, and cut from info before the event is read.
                moonAgeSuffix=true;
                degrees=substrings[substrings.length - 1];
                if (degrees.contains("Now")){
                    addNow=true;
                    degrees=degrees.substring(0,degrees.lastIndexOf("Now"));
                }
                info=info.substring(0,info.lastIndexOf(","));
            }

            //extract event and time, the event is after the last comma
            what=info.substring(info.lastIndexOf(",")+1).trim();
            // For "10:15, High tide" this gives what "High tide" and timeString "10:15," with its
            // trailing comma kept.
            timeString=info.substring(0,info.lastIndexOf(",")+1);

        }else{
            //we have only the info
            what=info.trim();
        }
        // Maps the English event words to a case number; anything unmatched stays -1 and ends up
        // as a single space.
        int co=-1;
        switch (what){
            case "Max flood":
                co=0;
                break;

            case "Max ebb":
                co=1;
                break;

            case "Low tide":
                co=2;
                break;

            case "High tide":
                co=3;
                break;

            case "Slack, Flood begins":
                co=4;
                break;

            case "Slack, Ebb begins":
                co=5;
                break;

            case "Sunrise":
                co=6;
                break;

            case "Sunset":
                co=7;
                break;

            case "Moonrise":
                co=8;
                break;

            case "Moonset":
                co=9;
                break;

            case "New moon":
                co=10;
                break;

            case "First quarter":
                co=11;
                break;

            case "Full moon":
                co=12;
                break;

            case "Last quarter":
                co=13;
                break;

            case "Now":
                co=14;
                break;

            case "rising":
                co=15;
                break;

            case "falling":
                co=16;
                break;
        }
        // Tide height and current events keep their time prefix; the slack, sun, moon and Now
        // events show only the localized word.
        switch(co){

            case 0:
                what=timeString+" "+context.getString(StringIds.tide_event_maxflood);
                break;
            case 1:
                what=timeString+" "+context.getString(StringIds.tide_event_maxebb);
                break;
            case 2:
                what=timeString+" "+context.getString(StringIds.tide_event_lowtide);
                break;
            case 3:
                what=timeString+" "+context.getString(StringIds.tide_event_hightide);
                break;
            case 4:
                what=context.getString(StringIds.tide_event_floodbegins);
                break;
            case 5:
                what=context.getString(StringIds.tide_event_ebbbegins);
                break;
            case 6:
                what=context.getString(StringIds.tide_event_sunrise);
                break;
            case 7:
                what=context.getString(StringIds.tide_event_sunset);
                break;
            case 8:
                what=context.getString(StringIds.tide_event_moonrise);
                break;
            case 9:
                what=context.getString(StringIds.tide_event_moonset);
                break;
            case 10:
                what=context.getString(StringIds.tide_event_newmoon);
                break;
            case 11:
                what=context.getString(StringIds.tide_event_firstquarter);
                break;
            case 12:
                what=context.getString(StringIds.tide_event_fullmoon);
                break;
            case 13:
                what=context.getString(StringIds.tide_event_lastquarter);
                break;
            case 14:
                what=context.getString(StringIds.tide_event_now);
                break;
            case 15:
                what=timeString+" "+ context.getString(StringIds.tide_event_rising);
                break;
            case 16:
                what=timeString+" "+ context.getString(StringIds.tide_event_falling);
                break;
            default:
                what=" ";
                break;

        }

        // When the text contains Now but is not just Now, the part before the last Now is
        // described again recursively, and " -- " plus the localized Now is appended, replacing
        // the result above.
        if ((info.contains("Now")) && !info.equals("Now")){
            String cleantimestring=info.substring(0,info.lastIndexOf("Now"));
            String dclean=describeEvent(cleantimestring);
            what=dclean+" -- "+context.getString(StringIds.tide_event_now);
        }

        // The moon age block removed earlier is appended last, with its own Now marker when it had
        // one.
        if (moonAgeSuffix){
            if (addNow){
                what=what+", "+degrees+" -- "+context.getString(StringIds.tide_event_now);
            }else{
                what=what+", "+degrees;
            }
        }

        return what;

    }

    public final void updateStations(long timeTo){
        // Counts all tide markers and the ones inside the visible bounds; only the visible ones
        // get new data for timeTo and a refreshed icon.
        int markers=0;
        int allStations=mapView.getOverlays().size();
        int stationsCount=0;

        for (int i = 0; i < allStations; i++) {
            // The class is compared exactly, so subclasses of TideMarker are skipped.
            if (mapView.getOverlays().get(i).getClass() == TideMarker.class) {
                if (mapView.getBoundingBox().contains(((TideMarker) mapView.getOverlays().get(i)).getPosition().getLatitudeE6(), ((TideMarker) mapView.getOverlays().get(i)).getPosition().getLongitudeE6())) {
                    XTideConnector.getInstance().getStationData((((TideMarker) mapView.getOverlays().get(i)).tideInfo.stationData), (((TideMarker) mapView.getOverlays().get(i)).tideInfo.stationInfo), timeTo, 2);
                    ((TideMarker) mapView.getOverlays().get(i)).refreshIcon();
                    markers++;
                }
                stationsCount++;
            }
        }
        Log.i(logTag,"stazioni trovate "+stationsCount+" "+markers);
        // Marker visibility in the view state follows the zoom level, at or above zPlusEight.
        if (mapView.getZoomLevel()>= AppConstants.zPlusEight) {
            viewState.markersVisible=true;
        }
        else {
            viewState.markersVisible=false;
        }

        mapView.invalidate();
    }

    //return the station of the tide marker with the given station id, or null
    public final TideStation findMarkerByStation(long stationId){
        TideStation selected = null;
      for (org.osmdroid.views.overlay.Overlay talem:mapView.getOverlays()){
          // Only overlays of exactly the TideMarker class are checked.
          if (talem.getClass() != TideMarker.class) continue;
          TideMarker marker = (TideMarker) talem;
          if(marker.tideInfo.stationInfo.id== stationId) {
                selected = marker.tideInfo;
                break;
          }
        }

        return selected;
    }

    public final void clearMarkers(){
        int allStations=mapView.getOverlays().size();
        int count=0;
        int idx=0;
        int found=0;
        // idx advances only past kept overlays, because removing at idx shifts the next overlay
        // into that slot, and the loop runs once per original overlay. For [marker, other, marker]
        // it removes at 0, keeps at 0 so idx becomes 1, then removes at 1.
        for (int i = 0; i < allStations; i++,found++) {

            if (mapView.getOverlays().get(idx).getClass() == TideMarker.class) {
                mapView.getOverlays().remove(idx);
                count++;
            }else{
                idx++;
            }
        }
        // The flags are reset, so the view state reports nothing loaded or shown.
        viewState.loaded=false;
        viewState.markersVisible=false;
        Log.i(logTag, String.format("Cleanded %d marker on %d inspected and %d found", count,found,allStations));
    }

}
