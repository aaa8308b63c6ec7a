/*
 * Lists saved markers, tracks and routes from the userdata table and, on a tap, centres the map on
 * the chosen item and finishes the host activity. onCreate obtains the marker manager that the
 * adapter uses for icons. onResume re-queries and installs a fresh adapter, and onDestroy closes
 * the last cursor. Detail screens opened by InfoClickListener report back through
 * onActivityResult, which also finishes the activity if one of them centred the map.
 */
package com.lanritix;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvimex.data.EntityCursor;
import com.ixvimex.data.RecordItem;

public final class UserDataListFragment extends ListFragment {

	MarkerManager dataManager;
	private EntityCursor userDataCursor;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(LayoutIds.mapobject_listfragment, container, false);
		return v;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Request and result codes are ignored; if any of the three centred flags is true, the
		// list closes.
		if (data != null) {
			boolean mapIsCentered = data.getBooleanExtra("com.ixvimex.TrackInfo.trackIsCentered", false);
			if (!mapIsCentered) {
				mapIsCentered = data.getBooleanExtra("com.ixvimex.MarkerInfo.MarkerIsCentered", false);
			}
			if (!mapIsCentered) {
				mapIsCentered = data.getBooleanExtra("com.ixvimex.RouteInfo.RouteIsCentered", false);
			}
			if (mapIsCentered)
				getActivity().finish();
		}
	}

	/**
	 * Types 1, 2 and 3 are marker, track and route; any other type does nothing and leaves the
	 * list open.
	 */
	public void handleItemClick(final RecordItem ui_item) {
		// Manage the click of an item to center the map

		switch (ui_item.getType()) {
		case 1:
			final MarkerManager markerDb = MarkerManager.getInstance(getActivity(), null);
			markerDb.centerMapOnMarker(markerDb.getMarker(ui_item.getId()));
			getActivity().finish();
			break;
		case 2:
			final TrackManager trackDb = TrackManager.getInstance(getActivity());
			trackDb.centerOnTrack(ui_item.getId());
			getActivity().finish();
			break;

		case 3:
			final RouteManager routeDb = RouteManager.getActiveInstance();
			routeDb.centerOnFirstStop(ui_item.getId());
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = MarkerManager.getInstance(getActivity(), null);
	}

	@Override
	public void onResume() {
		super.onResume();
		final TrackManager trackDb = TrackManager.getInstance(getActivity());

		// The userdata table is read through the track manager's database helper.
		final SQLiteDatabase mydb = trackDb.dbHelper.getReadableDatabase();

		// Only named records are listed, newest first.
		final String tableQuery = "SELECT * FROM userdata WHERE name !='' ORDER BY created desc";
		final Cursor cursor = mydb.rawQuery(tableQuery, null, null);
		// The previous cursor is closed before it is replaced, since onResume runs on every return
		// to this screen.
		if (userDataCursor != null) {
			userDataCursor.close();
		}
		userDataCursor = new EntityCursor(cursor);
		// An empty result shows a toast and finishes the activity; the adapter below is still
		// installed because finish does not stop this method.
		if (userDataCursor.getCount() == 0) {
			final Toast t = Toast.makeText(getActivity(), StringIds.no_user_data, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			t.show();
			getActivity().finish();
		}
		final UserDataAdapter adapter = new UserDataAdapter(this, getActivity(), userDataCursor);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		if (userDataCursor != null) {
			userDataCursor.close();
		}
		super.onDestroy();
	}
}
