/*
 * Binds rows of the userdata cursor into list items showing an icon, a name and a description.
 * Each row's icon comes from its record type, with a background colour taken from its status. The
 * info button opens a details screen through InfoClickListener, and taps on the name or
 * description go through the owner fragment's handleItemClick. The owner field is how these
 * listeners reach the fragment, and the adapter also uses the fragment's dataManager to look up
 * marker icons.
 */
package com.lanritix;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.data.EntityCursor;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.RecordItem;

final class UserDataAdapter extends CursorAdapter {

	/**
	 * Fragment that created this adapter; its dataManager must be set before any row is bound.
	 */
	final UserDataListFragment owner;

	public UserDataAdapter(final UserDataListFragment frg, final Context context, final EntityCursor c) {
		super(context, c);
		owner = frg;
	}

	/**
	 * Only inflates the row layout; all content and listeners are set in bindView, because
	 * recycled rows are rebound to different records.
	 */
	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(LayoutIds.userdata_list_element, parent, false);
		return v;
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		// The cursor must be an EntityCursor; any other cursor fails this cast.
		final EntityCursor c = (EntityCursor) cursor;

		final RecordItem element = c.getEntity();
		final ImageView icon = (ImageView) view.findViewById(ResourceIds.imageButtonUserDataIcon);
		final int itemStatus = element.getStatus();

		// Type 1 is a marker and 2 a track; every other type, including unknown ones, is drawn as
		// a route.
		if (element.getType() == 1) { // Marker element
			final com.ixvimex.data.GCWaypoint mark = owner.dataManager.getMarker(element.getId());
			icon.setImageDrawable(GCMarker.getMarkerIcon(mark));
			icon.setBackgroundColor(Color.TRANSPARENT);

		}

		else if (element.getType() == 2) { // Track element
			icon.setImageResource(DrawableIds.trackforlist);

			// Track status 1 to 7 picks a colour; anything else falls back to red, the same as
			// status 1.
			switch (itemStatus) {
			case 1:
				icon.setBackgroundColor(Color.RED);
				break;
			case 2:

				icon.setBackgroundColor(Color.YELLOW);
				break;
			case 3:

				icon.setBackgroundColor(Color.GREEN);
				break;
			case 4:

				icon.setBackgroundColor(Color.BLUE);
				break;
			case 5:

				icon.setBackgroundColor(Color.MAGENTA);
				break;
			case 6:

				icon.setBackgroundColor(Color.WHITE);
				break;
			case 7:

				icon.setBackgroundColor(Color.BLACK);
				break;

			default:
				icon.setBackgroundColor(Color.RED);
				break;
			}
		} else { // Route element
			icon.setImageResource(DrawableIds.routeforlist);
			// Route statuses differ from track statuses: there is no case 4, so it shows red, and
			// 5 to 8 map to the colours that tracks use for 4 to 7.
			switch (itemStatus) {
			case 1:
				icon.setBackgroundColor(Color.RED);
				break;
			case 2:
				icon.setBackgroundColor(Color.YELLOW);
				break;
			case 3:
				icon.setBackgroundColor(Color.GREEN);
				break;

			case 5:
				icon.setBackgroundColor(Color.BLUE);
				break;
			case 6:
				icon.setBackgroundColor(Color.MAGENTA);
				break;
			case 7:
				icon.setBackgroundColor(Color.WHITE);
				break;
			case 8:
				icon.setBackgroundColor(Color.BLACK);
				break;

			default:
				icon.setBackgroundColor(Color.RED);
				break;
			}
		}
		final ImageButton button = (ImageButton) view.findViewById(ResourceIds.imageButtonUserDataInfo);

		button.setBackgroundColor(Color.WHITE);
		// New listeners are built on every bind, so a recycled row never acts on the record it
		// showed before.
		button.setOnClickListener(new InfoClickListener(this, element));
		final TextView nameText = (TextView) view.findViewById(ResourceIds.textViewUserDataName);
		nameText.setText(element.getName());
		nameText.setTextColor(Color.BLACK);
		nameText.setOnClickListener(new NameClickListener(this, element));
		final TextView descriptionText = (TextView) view.findViewById(ResourceIds.textViewUserDataDescription);
		descriptionText.setText(element.getDescription());
		descriptionText.setTextColor(Color.BLACK);
		descriptionText.setOnClickListener(new DescriptionClickListener(this, element));
	}

}
