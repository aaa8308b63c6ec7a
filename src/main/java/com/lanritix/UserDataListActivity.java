package com.lanritix;

import android.support.v4.app.Fragment;

/**
 * A host for the {@link UserDataListFragment}.
 */
public class UserDataListActivity extends FragmentHostActivity {
	@Override
	protected final Fragment createFragment() {
		// Returns a new UserDataListFragment on every call.
		return new UserDataListFragment();
	}
}
