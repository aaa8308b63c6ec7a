/*
 * Array adapter that turns a list of ReviewItem objects into review rows. getView inflates a row
 * layout, looks up six text views and copies the title, vote, user and body into them. The two
 * rating texts are shown only when they are non-empty; otherwise the matching view is shrunk to
 * one pixel high.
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

final class ReviewListAdapter extends ArrayAdapter {

	public ReviewListAdapter(MarkerInfoFragment markerInfoFragment, Context context,
			int textViewResourceId, LinkedList objects) {
		super(context, textViewResourceId, objects);
		owner = markerInfoFragment;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is never used, so no text from a
		// review shown earlier can linger in it.
		final View view = layoutInflater.inflate(LayoutIds.layout_cella_review, parent, false);
		
		final ReviewItem reviewItem = (ReviewItem) getItem(position);
		
		final TextView titleView = (TextView) view.findViewById(ResourceIds.titolo_review);
		
		final TextView voteView =(TextView) view.findViewById(ResourceIds.voto_review);
		
		final TextView userView = (TextView) view.findViewById(ResourceIds.utente_review);
		
		final TextView bodyView = (TextView) view.findViewById(ResourceIds.descrizione_review);
		
		final TextView ratingView = (TextView) view.findViewById(ResourceIds.rating_review);
		
		final TextView ratingDetailsView = (TextView) view.findViewById(ResourceIds.dettagli_rating_review);
		
		titleView.setText(reviewItem.title);
		
		voteView.setText( reviewItem.vote );
		
		userView.setText( reviewItem.user);
		
		bodyView.setText( reviewItem.body );
		
		// Example: an empty ratingText gives a 1-pixel-high view with no text set; any other value
		// is set as the text and the height is left alone.
		if (reviewItem.ratingText.isEmpty()) {
			ratingView.setHeight(1);
		} else {
			ratingView.setText( reviewItem.ratingText );
		}
		
		if (reviewItem.ratingDetails.isEmpty()) {
			ratingDetailsView.setHeight(1);
		} else {
			ratingDetailsView.setText( reviewItem.ratingDetails );
		}
		
		return view;
		
	}
	

	final MarkerInfoFragment owner;	
}
