/*
 * Handles a tap on a row's description the same way as a name tap, passing the bound record to the
 * owning fragment's handleItemClick, which centres the map.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.data.RecordItem;

final class DescriptionClickListener implements View.OnClickListener {

	final RecordItem item;
	final UserDataAdapter adapter;

	DescriptionClickListener(final UserDataAdapter ada, final RecordItem re) {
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
