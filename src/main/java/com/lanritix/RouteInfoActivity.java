/*
 * Hosts the route info screen and the route settings page opened over it. routeSettings adds the
 * settings fragment on top and pushes it on the back stack, so Back returns to the info page,
 * which stays attached. onSettingsSaved finds that info page among the manager's fragments and
 * tells it to reload its route.
 */
package com.lanritix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

/**
 * A host for the {@link RouteInfoFragment}; both it and RouteSettingsFragment read the route id
 * from the "com.ixvimex.RouteInfo.route_id" extra of this activity's intent.
 */
public class RouteInfoActivity extends FragmentHostActivity implements RouteSettingsHost {
	@Override
	protected final Fragment createFragment() {
		return new RouteInfoFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanritix.RouteSettingsHost#onSettingsSaved()
	 */
	@Override
	public final void onSettingsSaved() {
		FragmentManager fm = getSupportFragmentManager();
		RouteInfoFragment fragment = null;

		// Matches the exact class only. If several match, the last one found is refreshed.
		for (Fragment f : fm.getFragments()) {
			if (f.getClass() == RouteInfoFragment.class)
				fragment = (RouteInfoFragment) f;
		}

		if (fragment != null)
			fragment.refreshRoute();
		else
			Log.d("RouteInfoActivity", "Error route Info fragment not found");
	}

	/**
	 * XML onClick of the settings button (imageButtonRouteInfoGoSettings) of the route info
	 * layout.
	 */
	public void routeSettings(View view) {
		FragmentManager fm = getSupportFragmentManager();
		RouteSettingsFragment routeSettingsFragment = new RouteSettingsFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, routeSettingsFragment).addToBackStack("SettingsRoute").commit();
	}
}
