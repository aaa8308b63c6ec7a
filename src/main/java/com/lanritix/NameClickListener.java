/*
 * Handles a tap on a row's name: it looks up the owning fragment through the adapter at click time
 * and passes it the row's record to centre the map on.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RecordItem;

final class NameClickListener implements View.OnClickListener {

	final RecordItem item;
	final UserDataAdapter adapter;

	NameClickListener(final UserDataAdapter ada, final RecordItem re) {
		super();
		adapter = ada;
		item = re;
	}

	@Override
	public void onClick(final View v) {
		final UserDataListFragment fragment = adapter.owner;

		fragment.handleItemClick(item);
	}
}
