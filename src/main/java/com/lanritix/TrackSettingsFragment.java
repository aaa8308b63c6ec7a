/*
 * Edits a track's name, description, color and visibility. onCreate loads the track from the id in
 * the activity intent, onCreateView fills the widgets from it, and onPause writes the widgets
 * back, saves through TrackManager and notifies the host through TrackSettingsCallback. The host
 * activity must implement that interface, since onAttach casts it.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.ixvimex.data.Track2;

/**
 * A UI for defining the enduring properties of a track.
 */
public final class TrackSettingsFragment 
extends Fragment
{
	/**
	 * Edited in place by onPause; for the track being recorded this is TrackManager's own
	 * currentTrack object, because getTrack returns that instance.
	 */
	private Track2 track;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private RadioGroup colorGroup;
	private Switch visibleSwitch;
	private TrackManager trackManager;
	
	private TrackSettingsCallback callback;
	
	/**
	 * Needs track loaded in onCreate. colorIndex 1 to 7 selects a radio button; any other value clears
	 * the selection.
	 */
	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {   			
		View v = inflater.inflate(LayoutIds.track_settings, container, false);
		
		nameEdit = (EditText) v.findViewById(ResourceIds.editTextTrackSettingsName);
		nameEdit.setText(track.name);
		descriptionEdit = (EditText) v.findViewById(ResourceIds.editTextTrackSettingsDescription);
		descriptionEdit.setText(track.description);
		
		
		colorGroup = (RadioGroup) v.findViewById(ResourceIds.radioGroupTrackSettingsColor);
		switch (track.colorIndex)
		{
		case 1: colorGroup.check(ResourceIds.RadioButtonRed); break;
		case 2: colorGroup.check(ResourceIds.RadioButtonYellow); break;
		case 3: colorGroup.check(ResourceIds.RadioButtonGreen); break;
		case 4: colorGroup.check(ResourceIds.RadioButtonBlue); break;
		case 5: colorGroup.check(ResourceIds.RadioButtonMagenta); break;
		case 6: colorGroup.check(ResourceIds.RadioButtonWhite); break;
		case 7: colorGroup.check(ResourceIds.RadioButtonBlack); break;
		default: colorGroup.clearCheck();
		}
		visibleSwitch = (Switch) v.findViewById(ResourceIds.checkBoxVisibleTrack);
		visibleSwitch.setChecked(track.isVisible());
		
        return v;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Throws ClassCastException if the host activity does not implement TrackSettingsCallback.
		callback = (TrackSettingsCallback) activity;
	}
			
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        // With the extra missing the id is -1, and getTrack returns null unless the database has a
        // row with that id.
        long id = intent.getLongExtra("com.ixvimex.TrackInfo.track_id", -1);
        
        trackManager = TrackManager.getInstance(getActivity());
    	track = trackManager.getTrack(id);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Actually write the stuff back to the track
		track.name = nameEdit.getText().toString();
		track.description = descriptionEdit.getText().toString();
		
		// The chain mirrors the switch in onCreateView. With no button checked the id is -1 and
		// the last branch sets 1, so a track whose index was outside 1 to 7 is saved as 1 once the
		// screen pauses.
		int colorId = colorGroup.getCheckedRadioButtonId();
		if (colorId == ResourceIds.RadioButtonRed) track.colorIndex = 1;
		else if (colorId == ResourceIds.RadioButtonYellow) track.colorIndex = 2;
		else if (colorId == ResourceIds.RadioButtonGreen) track.colorIndex = 3;
		else if (colorId == ResourceIds.RadioButtonBlue) track.colorIndex = 4;
		else if (colorId == ResourceIds.RadioButtonMagenta) track.colorIndex = 5;
		else if (colorId == ResourceIds.RadioButtonWhite) track.colorIndex = 6;
		else if (colorId == ResourceIds.RadioButtonBlack) track.colorIndex = 7;
		else track.colorIndex = 1;
		track.setVisible(visibleSwitch.isChecked());
		// saveTrack writes the userdata row and, if the map shows an overlay for this track,
		// updates its color and visibility at once.
		trackManager.saveTrack(track);
		
		// Runs after the save, so the host can read the stored values.
		callback.onTrackSettingsSaved();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// onPause() calls callback, so it must not run after this has cleared it.
		callback = null;
	}

	
}
