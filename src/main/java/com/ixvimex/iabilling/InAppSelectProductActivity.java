/*
 * Activity whose only job is to host a new InAppSelectProductFragment.
 */
package com.ixvimex.iabilling;

import android.support.v4.app.Fragment;

import com.lanritix.FragmentHostActivity;

public class InAppSelectProductActivity extends FragmentHostActivity {

	@Override
	protected final Fragment createFragment() {
		return new InAppSelectProductFragment();
	}
}
