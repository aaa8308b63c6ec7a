/*
 * Background loader that builds TideStation objects for the stations inside the map bounds held in
 * TideManager's view state. It sets the XTide units from the depth unit setting and queries the
 * loaded harmonics database for stations in those bounds. For each station it fetches the data for
 * the current time and parses a depth from the station name, and loadInBackground returns the
 * resulting list.
 */
package com.ixvimex.tide;

import android.content.Context;
import android.os.RemoteException;

import andxtidelib.XTideConnector;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.support.DepthUnit;
import com.ixvimex.support.ResultLoader;
import com.ixvimex.support.Utility;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Background loader that reads the tide stations inside the current view bounds.
 */
final class StationLoadTask extends ResultLoader {
    static Context appContext = ApplicationContextProvider.getAppContext();;
    TideManager manager;

    public StationLoadTask(TideManager manager) {
        super(appContext);
        this.manager=manager;

    }

    /**
     * Returns the tide stations inside the current view bounds
     */
    private ArrayList loadStations() {
        final ArrayList localStations=new ArrayList();
        long currentTime = Calendar.getInstance().getTime().getTime();
        // Milliseconds become whole seconds since the epoch, the time passed to getStationData
        // below.
        long utc = (long) (currentTime / 1000); // utc time (current time)
        java.util.List<andxtidelib.StationInfo> stationsInfo;
        try {
            // Units are set before any station data is fetched, so predicted values come in the
            // chosen depth unit.
            if(Utility.getDepthUnit()== DepthUnit.FEET) {
                XTideConnector.getInstance().setUnits(andxtidelib.Units.FEET);
            } else {
                XTideConnector.getInstance().setUnits(andxtidelib.Units.METERS);
            }

            // Until the load callback has delivered the database, the query is skipped and no
            // stations are returned; the bounds are passed max first, then min.
            stationsInfo=manager.tideData==null?new ArrayList<andxtidelib.StationInfo>():manager.tideData.getStations(andxtidelib.StationType.STATION_TYPE_ALL, manager.viewState.maxLon, manager.viewState.maxLat, manager.viewState.minLon, manager.viewState.minLat);
            for( andxtidelib.StationInfo stationInfo : stationsInfo){
                TideStation station = new TideStation(stationInfo);
                XTideConnector.getInstance().getStationData(station.stationData, stationInfo, utc, 2);
                String stringData = station.stationInfo.name;

                if (stringData.contains("Depth")) {
                    // Reads the feet after "Depth ", e.g. "Agate Passage, south end (Depth 25.1ft), ..."
                    // gives 25.
                    station.depth=Float.valueOf(stringData.split("Depth ")[1].split("ft")[0]).intValue();
                }else{
                    station.depth=0;
                }
                localStations.add(station);

            }
        } catch (RemoteException e) {
            // A remote failure ends the loop, but the stations built before it are still returned.
            e.printStackTrace();

        }
        return localStations;
    }


    @Override
    public final Object loadInBackground() {
        return loadStations();
    }
}
