/*
 * Hosts the global settings screen and handles its buttons. createFragment supplies the settings
 * fragment. loginOrImport and hyperViewSettings push the login page or the hyper view settings on
 * top of it in fragmentContainer, each on the back stack so Back returns to the settings. When the
 * login page finishes, onComplete finds the settings fragment among the attached ones and
 * refreshes its label from the stored account id.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.ixvimex.support.NetworkStatusReceiver;

/**
 * A host for the {@link GlobalSettingsFragment}, which reads the "ForceAction" extra of this
 * activity's intent. LoginShareFragment, shown in the same container, calls back through
 * onComplete when it closes.
 */
public class GlobalSettingsActivity extends FragmentHostActivity implements Callback {
	@Override
	protected final Fragment createFragment() {
		return new GlobalSettingsFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanritix.Callback#onComplete()
	 */
	@Override
	public final void onComplete() {
		FragmentManager fm = getSupportFragmentManager();
		GlobalSettingsFragment fragment = null;

		// Only an exact class match counts, and when several match, the last one in the list wins.
		for (Fragment f : fm.getFragments()) {
			if (f.getClass() == GlobalSettingsFragment.class)
				fragment = (GlobalSettingsFragment) f;
		}

		// The account may have changed on the login page: an empty account id offers login,
		// otherwise import, as when the settings view is built.
		if (fragment != null && fragment.loginOrImportText != null) {
			// A missing preference reads as empty, so an id that was never stored shows the login
			// text.
			String gecaccountId = fragment.preferences.getString("gecaccount_id", "");
			if (gecaccountId.equals(""))
				fragment.loginOrImportText.setText(getString(StringIds.gec_account_login));
			else
				fragment.loginOrImportText.setText(getString(StringIds.gec_account_import));
		} else
			Log.d("GlobalSettingsActivity", "Error global settings fragment not found");
	}

	/**
	 * XML onClick of the login or import button (buttonLoginOrImport) of the settings layout.
	 * Offline, the user gets an alert instead of the login page.
	 */
	public void loginOrImport(View view) {
		if (!NetworkStatusReceiver.isNetworkConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(StringIds.warning_account_no_internet).setTitle(StringIds.network_alert_title);
			// The OK button has no listener, so it only closes the alert and no page opens.
			builder.setPositiveButton(StringIds.ok, null);
			builder.create().show();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		Bundle b = new Bundle();
		// The login page address goes to the fragment in its arguments under WebAddress.
		b.putString("WebAddress", "https://www.account.example/login/source/loginApp.php");
		LoginShareFragment loginShareFragment = new LoginShareFragment();
		loginShareFragment.setArguments(b);
		// add, rather than replace, keeps the settings fragment underneath, and the back stack
		// entry lets Back remove the login page.
		fm.beginTransaction().add(ResourceIds.fragmentContainer, loginShareFragment).addToBackStack("LoginOrImport").commit();
	}

	/**
	 * XML onClick of the hyper view settings button (buttonHVSettings) of the settings layout.
	 */
	public void hyperViewSettings(View view) {
		FragmentManager fm = getSupportFragmentManager();
		HyperViewSettingsFragment hyperViewSettingsFragment = new HyperViewSettingsFragment();
		// Same pattern as loginOrImport, with no network check and no arguments.
		fm.beginTransaction().add(ResourceIds.fragmentContainer, hyperViewSettingsFragment).addToBackStack("HVSettings").commit();
	}
}
