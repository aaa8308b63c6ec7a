package andxtidelib;

import android.content.Context;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Stands in for andxtidelib's harmonics database (the XTide JNI wrapper, not served): the
 * stations and constituents of a harmonics file (.tcd), read through libtcd (TcdFile).
 */
public class HarmonicsDatabase {
    final StationInfo[] stations;
    final int firstYear;
    final int lastYear;
    /** degrees per hour, by constituent */
    final double[] speeds;
    private final HashMap<Integer, float[][]> years = new HashMap<Integer, float[][]>();
    private final HashMap<StationInfo, float[][]> constants = new HashMap<StationInfo, float[][]>();

    /**
     * Opens tcd on an io thread and emits the database, or an error if the file cannot be read.
     * Nothing is kept from earlier loads, so a newly copied file (updated) needs nothing more.
     */
    public static Observable<HarmonicsDatabase> load(Context context, final File tcd, Boolean updated) {
        return Observable.fromCallable(new Callable<HarmonicsDatabase>() {
            @Override
            public HarmonicsDatabase call() throws IOException {
                return new HarmonicsDatabase(tcd);
            }
        }).subscribeOn(Schedulers.io());
    }

    HarmonicsDatabase(File tcd) throws IOException {
        if (!TcdFile.open(tcd.getAbsolutePath())) {
            throw new IOException("cannot read harmonics file " + tcd);
        }
        int[] header = TcdFile.header();
        firstYear = header[1];
        lastYear = header[1] + header[2] - 1;
        speeds = TcdFile.speeds();
        stations = new StationInfo[header[0]];
        int[] references = new int[header[0]];
        double[] v = new double[14];
        for (int i = 0; i < stations.length; i++) {
            String[] text = TcdFile.station(i, v);
            StationInfo s = new StationInfo();
            s.database = this;
            s.id = i;
            s.name = text[0];
            s.levelUnits = text[1];
            s.type = text[1].startsWith("knots") ? StationType.STATION_TYPE_CURRENT : StationType.STATION_TYPE_TIDE;
            s.reference = v[0] == 1;
            s.location = new StationInfo.Location();
            s.location.latitude = v[1];
            s.location.longitude = v[2];
            references[i] = (int) v[3];
            s.zoneHours = minutes((int) v[4]) / 60.0;
            s.datum = v[5];
            s.ebbDirection = v[6];
            s.floodDirection = v[7];
            s.minTimeAdd = minutes((int) v[8]) * 60L;
            s.minLevelAdd = v[9];
            // A multiplier of 0 stands for none.
            s.minLevelMultiply = v[10] == 0 ? 1 : v[10];
            s.maxTimeAdd = minutes((int) v[11]) * 60L;
            s.maxLevelAdd = v[12];
            s.maxLevelMultiply = v[13] == 0 ? 1 : v[13];
            s.timezone = text[2];
            stations[i] = s;
        }
        for (int i = 0; i < stations.length; i++) {
            if (!stations[i].reference && references[i] >= 0 && references[i] < stations.length) {
                stations[i].referenceStation = stations[references[i]];
            }
        }
    }

    /** hours * 100 + minutes, signed, to minutes */
    private static int minutes(int hhmm) {
        int a = Math.abs(hhmm);
        return Integer.signum(hhmm) * (a / 100 * 60 + a % 100);
    }

    /**
     * The stations of type (or all) inside the box. RemoteException is declared because the
     * caller (StationLoadTask) catches it; nothing here throws it.
     */
    public List<StationInfo> getStations(StationType type, double maxLon, double maxLat, double minLon, double minLat) throws RemoteException {
        List<StationInfo> found = new ArrayList<StationInfo>();
        for (StationInfo s : stations) {
            if (type != StationType.STATION_TYPE_ALL && s.type != type) continue;
            if (!s.reference && s.referenceStation == null) continue;
            double lat = s.location.latitude;
            double lon = s.location.longitude;
            if (lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon) {
                found.add(s);
            }
        }
        return found;
    }

    /** equilibrium arguments [0] (degrees) and node factors [1] for a year, by constituent */
    synchronized float[][] year(int year) {
        int y = Math.max(firstYear, Math.min(lastYear, year));
        float[][] a = years.get(y);
        if (a == null) {
            a = new float[][] { TcdFile.equilibriums(y), TcdFile.nodeFactors(y) };
            years.put(y, a);
        }
        return a;
    }

    /** amplitudes [0] and epochs [1] (degrees) of a reference station, by constituent */
    synchronized float[][] constants(StationInfo s) {
        float[][] a = constants.get(s);
        if (a == null) {
            a = new float[2][speeds.length];
            TcdFile.constants((int) s.id, a[0], a[1]);
            constants.put(s, a);
        }
        return a;
    }
}
