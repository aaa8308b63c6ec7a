/*
 * Screen for editing one marker's position through two text boxes and two sets of five wheels:
 * degrees, minutes, seconds, a two-digit fraction and the hemisphere. onCreate() loads the marker
 * by the id in the intent, or builds a new one from a MapResult extra; onCreateView() fills the
 * boxes, attaches the listener classes and syncs the wheels. The listeners keep the boxes, the
 * latitude/longitude fields and the shared GridParams components in step: typing goes through
 * updateWheels(), and scrolling goes through WheelScrollListener, which writes the boxes. Only
 * ConfirmClickListener copies the values into the marker and the database, after which onPause()
 * notifies the host through CoordinatesCallback.
 */
package com.lanritix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.data.GCWaypoint;
import com.ixvimex.support.GridParams;
import com.ixvimex.support.MapResult;
import com.ixvimex.support.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.osmdroid.util.GeoPoint;

public final class MarkerCoordinatesFragment extends Fragment {

    /**
     * Text restored into an edit box when its entry is empty or rejected; it is set on focus gain
     * and on each accepted entry.
     */
    String lastLatitudeText, lastLongitudeText;

    /**
     * Working coordinates, copied into marker only on confirm. updateWheels() overwrites them from
     * the edit boxes, so the box text wins over any value set here.
     */
    double latitude, longitude;
    /**
     * Loaded in onCreate(); ConfirmClickListener treats a databaseId of -1 as not yet stored.
     */
    GCWaypoint marker;
    /**
     * Obtained through MarkerManager.getInstance; ConfirmClickListener writes through it.
     */
    MarkerManager markerDatabase;
    /**
     * Set only by a confirm. onPause() reads it to decide whether to call back the host.
     */
    boolean dataChanged;

    private ImageButton backButton;
    /**
     * Package-visible for the listener classes, which read and rewrite the text.
     */
    EditText latitudeEdit, longitudeEdit;
    private Button confirmButton;
    TextView latitudeLabel, longitudeLabel;

    /**
     * Wheel label arrays in which the index equals the value, e.g. latDegreeItems[43] is "43°", so
     * a GridParams component can be used directly as a wheel index.
     */
    private String[] latDegreeItems, latMinuteItems, latSecondItems, latFractionItems, latHemisphereItems;
    private String[] lonDegreeItems, lonMinuteItems, lonSecondItems, lonFractionItems, lonHemisphereItems;
    /**
     * Package-visible so WheelScrollListener can read the indices directly.
     */
    WheelView latDegreeWheel, latMinuteWheel, latSecondWheel, latFractionWheel, latHemisphereWheel;
    WheelView lonDegreeWheel, lonMinuteWheel, lonSecondWheel, lonFractionWheel, lonHemisphereWheel;

    /**
     * True from onScrollingStarted to onScrollingFinished; it is read only for logging.
     */
    boolean wheelScrolled = false;
    /**
     * Field mapping shared with WheelScrollListener: startX, startY, endX, endY and startMarker
     * hold the latitude degrees, minutes, seconds, fraction and 'N'/'S'; stepX, stepY, widthValue,
     * heightValue and endMarker hold the longitude parts and 'W'/'E'.
     */
    GridParams components = new GridParams();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An id of -1 means there is no stored marker; the else branch then reads a MapResult
        // extra, whose point seeds a new GCWaypoint.
        long markerId = getActivity().getIntent().getLongExtra("com.ixvimex.TrackInfo.marker_id", -1);

        markerDatabase = MarkerManager.getInstance(getActivity(), null);
        if (markerId != -1)
            marker = markerDatabase.getMarker(markerId);
        else {
            MapResult result = (MapResult) getActivity().getIntent().getSerializableExtra("com.ixvimex.Cooridnates.TouchedPoint");
            marker = new GCWaypoint(result.point);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myLayout = inflater.inflate(LayoutIds.marker_coordinate, container, false);

        // no changes by default
        dataChanged = false;

        backButton = (ImageButton) myLayout.findViewById(ResourceIds.imageButtonMarkerCoordinatesBack);
        backButton.setOnClickListener(new BackClickListener(this));

        // new DecimalFormat uses the default locale's symbols, so the boxes may show a comma.
        // updateWheels() parses with the same pattern and locale, and the listeners accept commas
        // too.
        DecimalFormat df = new DecimalFormat("#.######");

        latitudeEdit = (EditText) myLayout.findViewById(ResourceIds.editTextMarkerCoordinatesLatitude);
        latitudeEdit.setText(df.format(marker.latitude));

        latitudeLabel = (TextView) myLayout.findViewById(ResourceIds.tvMarkerCoordinatesLatitude);
        latitudeLabel.setText(Utility.formatCoordinateLatitudeDegreeDecimalPrime(marker.latitude));

        // Each box gets a focus listener, which validates on blur, and an editor listener, which
        // validates on a keyboard action; both end in updateWheels().
        latitudeEdit.setOnFocusChangeListener(new LatitudeFocusListener(this));
        latitudeEdit.setOnEditorActionListener(new LatitudeEditorListener(this));

        longitudeEdit = (EditText) myLayout.findViewById(ResourceIds.editTextMarkerCoordinatesLongitude);
        longitudeEdit.setText(df.format(marker.longitude));

        longitudeLabel = (TextView) myLayout.findViewById(ResourceIds.tvMarkerCoordinatesLongitude);
        longitudeLabel.setText(Utility.formatCoordinateLongitudeDegreeDecimalPrime(marker.longitude));

        longitudeEdit.setOnFocusChangeListener(new LongitudeFocusListener(this));
        longitudeEdit.setOnEditorActionListener(new LongitudeEditorListener(this));

        // Order matters: setupWheels() creates the wheels that updateWheels() moves, and
        // updateWheels() reads the boxes filled above.
        setupWheels(myLayout);
        updateWheels();

        confirmButton = (Button) myLayout.findViewById(ResourceIds.buttonMarkerCoordinatesConfirm);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        return myLayout;
    }

    /**
     * Binds the ten wheels, builds their labels and attaches the shared listeners. The starting
     * indices set here are replaced by the updateWheels() call that follows in onCreateView().
     */
    private void setupWheels(View layout) {

        latDegreeWheel = (WheelView) layout.findViewById(ResourceIds.wheelLatDegree);
        latMinuteWheel = (WheelView) layout.findViewById(ResourceIds.wheelLatPrime);
        latSecondWheel = (WheelView) layout.findViewById(ResourceIds.wheelLatSeconds);
        latFractionWheel = (WheelView) layout.findViewById(ResourceIds.wheelLatFractSeconds);
        latHemisphereWheel = (WheelView) layout.findViewById(ResourceIds.wheelLatNS);

        lonDegreeWheel = (WheelView) layout.findViewById(ResourceIds.wheelLongDegree);
        lonMinuteWheel = (WheelView) layout.findViewById(ResourceIds.wheelLongPrime);
        lonSecondWheel = (WheelView) layout.findViewById(ResourceIds.wheelLongSeconds);
        lonFractionWheel = (WheelView) layout.findViewById(ResourceIds.wheelLongFractSeconds);
        lonHemisphereWheel = (WheelView) layout.findViewById(ResourceIds.wheelLongWE);

        // The 70 latitude degrees (0–69) match the edit boxes' strict (-70, 70) range.
        latDegreeItems = new String[70];
        for (int i = 0; i <= 69; ++i)
            latDegreeItems[i] = String.valueOf(i) + "\u00b0";

        latMinuteItems = new String[60];
        for (int i = 0; i <= 59; ++i)
            latMinuteItems[i] = String.valueOf(i) + "'";

        latSecondItems = new String[60];
        for (int i = 0; i <= 59; ++i)
            latSecondItems[i] = String.valueOf(i) + "''";

        // Two-digit labels: index 5 shows ".05" and index 42 shows ".42".
        latFractionItems = new String[100];
        for (int i = 0; i <= 99; ++i) {
            if (i < 10)
                latFractionItems[i] = ".0" + String.valueOf(i);
            else
                latFractionItems[i] = "." + String.valueOf(i);
        }

        // Index 0 is N and 1 is S; updateWheels() and WheelScrollListener use the same mapping.
        latHemisphereItems = new String[2];
        latHemisphereItems[0] = "N";
        latHemisphereItems[1] = "S";

        // The 180 longitude degrees (0–179) match the (-180, 180) check.
        lonDegreeItems = new String[180];
        for (int i = 0; i <= 179; ++i)
            lonDegreeItems[i] = String.valueOf(i) + "\u00b0";

        lonMinuteItems = new String[60];
        for (int i = 0; i <= 59; ++i)
            lonMinuteItems[i] = String.valueOf(i) + "'";

        lonSecondItems = new String[60];
        for (int i = 0; i <= 59; ++i)
            lonSecondItems[i] = String.valueOf(i) + "''";

        lonFractionItems = new String[100];
        for (int i = 0; i <= 99; ++i) {
            if (i < 10)
                lonFractionItems[i] = ".0" + String.valueOf(i);
            else
                lonFractionItems[i] = "." + String.valueOf(i);
        }

        // The order differs from latitude: index 0 is W and index 1 is E.
        lonHemisphereItems = new String[2];
        lonHemisphereItems[0] = "W";
        lonHemisphereItems[1] = "E";

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), latDegreeItems);
        latDegreeWheel.setViewAdapter(adapter);
        latDegreeWheel.setVisibleItems(4);
        latDegreeWheel.setCurrentItem(43);
        // Every wheel gets the same two listener instances. They are fields initialised when the
        // fragment is constructed, so they exist before this runs even though they are declared
        // below.
        latDegreeWheel.addChangingListener(changeListener);
        latDegreeWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), latMinuteItems);
        latMinuteWheel.setViewAdapter(adapter);
        latMinuteWheel.setVisibleItems(4);
        latMinuteWheel.setCurrentItem(10);
        latMinuteWheel.addChangingListener(changeListener);
        latMinuteWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), latSecondItems);
        latSecondWheel.setViewAdapter(adapter);
        latSecondWheel.setVisibleItems(4);
        latSecondWheel.setCurrentItem(9);
        latSecondWheel.addChangingListener(changeListener);
        latSecondWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), latFractionItems);
        latFractionWheel.setViewAdapter(adapter);
        latFractionWheel.setVisibleItems(4);
        latFractionWheel.setCurrentItem(0);
        latFractionWheel.addChangingListener(changeListener);
        latFractionWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), latHemisphereItems);
        latHemisphereWheel.setViewAdapter(adapter);
        latHemisphereWheel.setVisibleItems(2);
        latHemisphereWheel.setCurrentItem(0);
        latHemisphereWheel.addChangingListener(changeListener);
        latHemisphereWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), lonDegreeItems);
        lonDegreeWheel.setViewAdapter(adapter);
        lonDegreeWheel.setVisibleItems(4);
        lonDegreeWheel.setCurrentItem(10);
        lonDegreeWheel.addChangingListener(changeListener);
        lonDegreeWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), lonMinuteItems);
        lonMinuteWheel.setViewAdapter(adapter);
        lonMinuteWheel.setVisibleItems(4);
        lonMinuteWheel.setCurrentItem(1);
        lonMinuteWheel.addChangingListener(changeListener);
        lonMinuteWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), lonSecondItems);
        lonSecondWheel.setViewAdapter(adapter);
        lonSecondWheel.setVisibleItems(4);
        lonSecondWheel.setCurrentItem(9);
        lonSecondWheel.addChangingListener(changeListener);
        lonSecondWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), lonFractionItems);
        lonFractionWheel.setViewAdapter(adapter);
        lonFractionWheel.setVisibleItems(4);
        lonFractionWheel.setCurrentItem(0);
        lonFractionWheel.addChangingListener(changeListener);
        lonFractionWheel.addScrollingListener(scrollListener);

        adapter = new ArrayWheelAdapter<String>(getActivity(), lonHemisphereItems);
        lonHemisphereWheel.setViewAdapter(adapter);
        lonHemisphereWheel.setVisibleItems(2);
        lonHemisphereWheel.setCurrentItem(0);
        lonHemisphereWheel.addChangingListener(changeListener);
        lonHemisphereWheel.addScrollingListener(scrollListener);
    }

    // scroll's listener
    OnWheelScrollListener scrollListener = new WheelScrollListener(this);

    // wheels' listener
    private final OnWheelChangedListener changeListener = new WheelChangeListener(this);

    // update wheels's base position frome the currente lat and lng
    void updateWheels() {

        // Parsing the boxes instead of using latitude/longitude makes the text authoritative.
        // Empty text, or text not starting with a number, throws ParseException, which is only
        // printed and leaves the previous value; trailing characters after a number are ignored.
        DecimalFormat df = new DecimalFormat("#.######");
        try {
            latitude = df.parse(latitudeEdit.getText().toString()).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            longitude = df.parse(longitudeEdit.getText().toString()).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // update components
        components = Utility.splitLatLonInComponents(new GeoPoint(latitude, longitude));

        // set wheels to the new components
        latDegreeWheel.setCurrentItem(components.startX);
        latMinuteWheel.setCurrentItem(components.startY);
        latSecondWheel.setCurrentItem(components.endX);
        latFractionWheel.setCurrentItem(components.endY);
        // Any startMarker other than 'N' selects S, index 1.
        if (components.startMarker == 'N') latHemisphereWheel.setCurrentItem(0);
        else latHemisphereWheel.setCurrentItem(1);

        lonDegreeWheel.setCurrentItem(components.stepX);
        lonMinuteWheel.setCurrentItem(components.stepY);
        // Longitude seconds go to widthValue and the fraction to heightValue; WheelScrollListener
        // writes them back into the same fields.
        lonSecondWheel.setCurrentItem(components.widthValue);
        lonFractionWheel.setCurrentItem(components.heightValue);
        if (components.endMarker == 'W') lonHemisphereWheel.setCurrentItem(0);
        else lonHemisphereWheel.setCurrentItem(1);
    }

    private CoordinatesCallback callback;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity doesn't implement
        // CoordinatesCallback, so every host must implement it.
        callback = (CoordinatesCallback) activity;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The callback fires only after a confirm; a back press leaves dataChanged false. callback
        // is non-null only between onAttach(Activity) and onDetach().
        if (dataChanged)
            callback.onCoordinatesConfirmed();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callback = null;
    }
}
