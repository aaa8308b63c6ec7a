/*
 * Loads one marker by the id in the hosting activity's intent through the shared MarkerManager and
 * mirrors its fields into widgets found by resource name. On pause it reads the widgets back into
 * the marker, saves it and notifies the activity.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.ixvimex.data.GCWaypoint;

/**
 * Edits name, description, color and visibility of one marker. All changes are written back in
 * onPause().
 */
public final class MarkerSettingsFragment extends Fragment {

    private MarkerManager manager;

    private GCWaypoint marker;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private RadioGroup colorGroup;
    private Switch visibleSwitch;
    private OnSettingsFinishedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // ClassCastException if the activity does not implement OnSettingsFinishedListener.
        this.listener = (OnSettingsFinishedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent startingIntent = getActivity().getIntent();
        // A missing extra gives -1, which goes to getMarker unchanged.
        long id = startingIntent.getLongExtra("com.ixvimex.TrackInfo.marker_id", -1);

        //get marker database handler
        this.manager = MarkerManager.getInstance(this.getActivity(),null);

        // The null map means this relies on a MarkerManager already created with a map elsewhere.
        this.marker = this.manager.getMarker(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Resources r = getResources();
        String package_name = getActivity().getPackageName();

        // Layout and ids are resolved by name through getIdentifier, which returns 0 for an
        // unknown name. The resource names here must therefore match the layout exactly.
        View myFragmentView = inflater.inflate(r.getIdentifier("marker_settings", "layout", package_name), container, false);

        //Initialize Marker name
        this.nameEdit = (EditText)myFragmentView.findViewById(r.getIdentifier("editTextMarkerSettingsName","id",package_name));
        // Name and description are shown as stored; createMarker gives new markers empty strings,
        // not null.
        this.nameEdit.setText(this.marker.name);

        //Initialize Marker description
        this.descriptionEdit = (EditText)myFragmentView.findViewById(r.getIdentifier("editTextMarkerSettingsDescription","id",package_name));
        this.descriptionEdit.setText(this.marker.description);

        //Check Marker color
        int color;
        // Radio button ids are resolved by name in the same way as the layout.
        this.colorGroup = (RadioGroup)myFragmentView.findViewById(r.getIdentifier("radioGroupMarkerSettingsColor", "id", package_name));
        //Check radio button corresponding to marker color
        switch(this.marker.color) {
            // Color codes map to buttons: 1 red, 2 yellow, 3 green, 5 blue, 6 magenta, 7 white, 8
            // black. Code 4 or any other value leaves no button checked. This mapping must match
            // the one in onPause().
            case 1: color = r.getIdentifier("RadioButtonRedMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 2: color = r.getIdentifier("RadioButtonYellowMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 3: color = r.getIdentifier("RadioButtonGreenMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 5: color = r.getIdentifier("RadioButtonBlueMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 6: color = r.getIdentifier("RadioButtonMagentaMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 7: color = r.getIdentifier("RadioButtonWhiteMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            case 8: color = r.getIdentifier("RadioButtonBlackMarker","id",package_name);
                this.colorGroup.check(color);
                break;
            default: this.colorGroup.clearCheck();
                break;

        }

        //Initialize Marker Visibility
        this.visibleSwitch = (Switch)myFragmentView.findViewById(r.getIdentifier("checkBoxVisibleMarker", "id", package_name));
        this.visibleSwitch.setChecked(this.marker.isVisible());

        return myFragmentView;
    }

    @Override
    public void onPause() {
        // Runs on every pause, so the marker is written each time, even when no widget changed.
        super.onPause();

        //Save settings to marker object and update reference to db
        this.marker.name = this.nameEdit.getText().toString();
        this.marker.description = this.descriptionEdit.getText().toString();
        Resources r = getResources();
        String package_name = getActivity().getPackageName();
        // getCheckedRadioButtonId returns -1 when nothing is checked; that matches no branch and
        // falls to the final else.
        int id = this.colorGroup.getCheckedRadioButtonId();
        if(id == r.getIdentifier("RadioButtonRedMarker","id",package_name)){
            this.marker.color = 1;
        } else if(id == r.getIdentifier("RadioButtonYellowMarker","id",package_name)) {
            this.marker.color = 2;
        } else if(id == r.getIdentifier("RadioButtonGreenMarker", "id", package_name)) {
            this.marker.color = 3;
        } else if(id == r.getIdentifier("RadioButtonBlueMarker", "id", package_name)) {
            this.marker.color = 5;
        } else if(id == r.getIdentifier("RadioButtonMagentaMarker", "id", package_name)) {
            this.marker.color = 6;
        } else if(id == r.getIdentifier("RadioButtonWhiteMarker", "id", package_name)) {
            this.marker.color = 7;
        } else if(id == r.getIdentifier("RadioButtonBlackMarker", "id", package_name)){
            this.marker.color = 8;
        } else {
            // With no checked button, code 6 is saved. A marker opened with code 4 or an unknown
            // code and left unchanged is therefore stored as 6.
            this.marker.color = 6;
        }

        // Visibility is stored on the marker; updateMarker then enables or disables the map
        // overlay to match.
        this.marker.setVisible(this.visibleSwitch.isChecked());

        // Writes the database and refreshes the overlay if one exists on the manager's map.
        this.manager.updateMarker(this.marker);

        //call listener method
        listener.onCoordinatesConfirmed();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no callback reaches a detached activity.
        this.listener = null;
    }
}
