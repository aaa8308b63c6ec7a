/*
 * Binds TideEvent items to rows of the tide event list. Each row layout holds both a date block
 * and an event block, and getView shows one and hides the other based on the item type. Before
 * applying styling, it resets the event block's colours and typeface to defaults, then restyles
 * them by type and event kind. The owning fragment supplies the colours.
 */
package com.lanritix;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter is raw, and getView casts each item to TideEvent, so the list must hold only
 * TideEvent objects or a ClassCastException follows.
 */
final class TideEventAdapter extends ArrayAdapter {
	final TideInfoFragment owner;
	
	public TideEventAdapter(TideInfoFragment owner, Context context, ArrayList tide_events) {
		// Layout id 0 is passed because getView inflates its own row layout and never uses the
		// default one.
		super(context, 0, tide_events);
		this.owner=owner;
	}
	  
	 @Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		TideEvent tideEvent = (TideEvent) getItem(position);    
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.tide_event_list_element, parent, false);
		}
		// Lookup view for data population
		TextView tvDate = (TextView) convertView.findViewById(ResourceIds.tv_tide_event_date);
		TextView tvTime = (TextView) convertView.findViewById(ResourceIds.tv_tide_event_element_time);
		TextView tvDescription  = (TextView) convertView.findViewById(ResourceIds.tv_tide_event_element_description);
		
		// INVISIBLE rather than GONE keeps the hidden block's space in the row layout.
		if (tideEvent.type==0) {
			convertView.findViewById(ResourceIds.ll_tide_event_date).setVisibility(View.VISIBLE);
			convertView.findViewById(ResourceIds.ll_tide_event_element).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(ResourceIds.ll_tide_event_date).setVisibility(View.INVISIBLE);
			convertView.findViewById(ResourceIds.ll_tide_event_element).setVisibility(View.VISIBLE);
		}
		// The defaults are reset on every call because convertView may be a recycled row. Without
		// the reset, a type 1 row could keep the white-on-green styling of a highlighted row.
		convertView.findViewById(ResourceIds.ll_tide_event_element).setBackgroundColor( owner.getResources().getColor( ColorIds.lite_gray_transparent));
		tvTime.setTextColor(owner.getResources().getColor( ColorIds.dark_gray_transparent));
		tvDescription.setTextColor(owner.getResources().getColor( ColorIds.dark_gray_transparent));
		tvDescription.setTypeface(Typeface.DEFAULT);

		// Types other than 0, 1 and 2 keep the defaults. For type 1, the event kind picks a bold
		// description colour: dark gray for normal, blue for safe, dark red for danger.
		switch (tideEvent.type) {
		case 0: // date header
			break;
		case 1: // generic
			switch (tideEvent.eventType) {
			case EVENT_TYPE_NORMAL:
				tvDescription.setTextColor(owner.getResources().getColor( ColorIds.dark_gray_transparent));
				tvDescription.setTypeface(Typeface.DEFAULT_BOLD);
				break;
			case EVENT_TYPE_SAFE:
				tvDescription.setTextColor(owner.getResources().getColor( ColorIds.blu_active_captain));
				tvDescription.setTypeface(Typeface.DEFAULT_BOLD);
				break;
			case EVENT_TYPE_DANGER:
				tvDescription.setTextColor(owner.getResources().getColor( ColorIds.dark_red));
				tvDescription.setTypeface(Typeface.DEFAULT_BOLD);
				break;
			default:
				break;
			}
			break;
		// A highlighted event gets a green background with white time text and bold white
		// description text.
		case 2: // highlighted event
			convertView.findViewById(ResourceIds.ll_tide_event_element).setBackgroundColor( owner.getResources().getColor( ColorIds.verde_scritte_velocita));
			tvTime.setTextColor(owner.getResources().getColor( ColorIds.white));
			tvDescription.setTextColor(owner.getResources().getColor( ColorIds.white));
			tvDescription.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		}
		
		// Both the date and time views get the same string; only the visible block shows it.
		tvDate.setText(tideEvent.time);
		tvTime.setText(tideEvent.time);
		tvDescription.setText(tideEvent.description);
		
		// Return the completed view to render on screen
		return convertView;
	 }
}
