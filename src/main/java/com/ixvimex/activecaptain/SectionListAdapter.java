/*
 * Array adapter for SectionItem rows. For every position, getView inflates the list cell layout,
 * casts the item at that position to SectionItem and copies its title and description into the
 * row's two text views.
 */
package com.ixvimex.activecaptain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanritix.LayoutIds;
import com.lanritix.ResourceIds;

import java.util.LinkedList;

final class SectionListAdapter extends ArrayAdapter {

	public SectionListAdapter(MarkerInfoFragment markerInfoFragment, Context context,
			int textViewResourceId, LinkedList objects) {
		super(context, textViewResourceId, objects);
		owner = markerInfoFragment;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot false applies the parent's layout parameters but leaves
		// adding the row to the list view itself.
		final View view = layoutInflater.inflate(LayoutIds.layout_cella_lista, parent, false);
		
		// The list passed to the constructor must hold only SectionItem objects, or this cast
		// throws ClassCastException.
		final SectionItem sectionItem = (SectionItem) getItem(position);
		
		final TextView titleView = (TextView) view.findViewById(ResourceIds.titolo_sezione);
		
		final TextView descriptionView =(TextView) view.findViewById(ResourceIds.descrizione_sezione);
		
		titleView.setText(sectionItem.title);
		
		descriptionView.setText( sectionItem.description );
		
		return view;
		
	}
	

	final MarkerInfoFragment owner;
}
