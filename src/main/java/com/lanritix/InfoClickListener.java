/*
 * Opens the details screen for a list row's record, choosing the activity and the id extra by the
 * record's type.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.data.RecordItem;

final class InfoClickListener implements View.OnClickListener {

	final RecordItem item;
	final UserDataAdapter adapter;

	InfoClickListener(final UserDataAdapter ada, final RecordItem re) {
		super();
		adapter = ada;
		item = re;
	}

	@Override
	public void onClick(final View v) {

		final UserDataListFragment fragment = adapter.owner;

		final RecordItem item2Show = item;

		// Type 1 opens marker info, 2 track info and 3 route info, each with the record id under
		// its own extra key; any other type does nothing.
		switch (item2Show.getType()) {

		case 1:
			final Intent fireMarkerIntent = new Intent(fragment.getActivity(), MarkerInfoActivity.class);
			fireMarkerIntent.putExtra("com.ixvimex.TrackInfo.marker_id", item2Show.getId());
			// Started through the fragment so the result returns to
			// UserDataListFragment.onActivityResult, which closes the list if the map was centred.
			fragment.startActivityForResult(fireMarkerIntent, 0);
			break;
		case 2:
			final Intent fireTrackIntent = new Intent(fragment.getActivity(), TrackInfoActivity.class);
			fireTrackIntent.putExtra("com.ixvimex.TrackInfo.track_id", item2Show.getId());
			fragment.startActivityForResult(fireTrackIntent, 0);
			break;

		case 3:
			final Intent fireRouteIntent = new Intent(fragment.getActivity(), RouteInfoActivity.class);
			fireRouteIntent.putExtra("com.ixvimex.RouteInfo.route_id", item2Show.getId());
			fragment.startActivityForResult(fireRouteIntent, 0);
			break;
		}
	}
}
