/*
 * Builds the global settings screen and keeps it in step with stored preferences. onCreateView
 * copies stored values into radio groups, switches, text fields and a seek bar, shows or hides
 * whole sections by AppConstants flags and app type, and attaches listener objects that are each
 * given this fragment. Some choices (background map, map style, line width) are saved only in
 * onPause, by comparing the widget with the stored value; others are written at once by the static
 * helpers here, which take the fragment as an argument. The AC account section follows
 * ActiveCaptainManager's state through updateAcViews and updateAcStatus. Lifecycle order matters:
 * onCreate fetches the managers that onCreateView reads, and onDestroy undoes the handler posting
 * and billing callback set up there.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvimex.activecaptain.ActiveCaptainDatabase;
import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.activecaptain.SyncStatus;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.iabilling.InAppManager;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.InAppPurchases;
import com.ixvimex.support.MapBundle;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.ScreenMode;
import com.ixvimex.support.Utility;
import com.ixvimex.tide.TideManager;
import com.ixvimex.tiles.DownloadableTile;

import java.sql.Date;

/**
 * Settings screen. Every value is kept in the "com.ixvimex.mobileApp.prefs" file, and every change is
 * announced with an intent whose action starts with "Gec_Event_". Which sections are shown depends
 * on the AppConstants flags that a(...) reads.
 */
public class GlobalSettingsFragment extends Fragment {

	private static final String pref = "com.ixvimex.mobileApp.prefs";

	/**
	 * Fetched in onCreate; its defaultSpeed and defaultFuel seed the speed and fuel fields in
	 * onCreateView.
	 */
	RouteManager unitPrefs;
	/**
	 * Fetched in onCreate; switching the tide option off calls clearMarkers on it.
	 */
	TideManager trackCacheManager;
	/**
	 * Assigned only in onCreateView, so every handler and lifecycle method that reads it must run
	 * after the view has been built.
	 */
	SharedPreferences preferences;
	private TextView copyrightText = null;
	private TextView linesWidthText = null;
	TextView tileSizeText;
	TextView loginOrImportText;
	Button tileResetButton;
	private Button upgradeButton;
	private TextView restorePurchasesText = null;
	private ImageButton emailButton;
	private RadioGroup mapStyleGroup = null;
	private RadioGroup backMapGroup = null;
	private RadioGroup distanceUnitGroup = null;
	EditText speedField;
	TextView speedUnitText;
	EditText fuelField;
	TextView fuelUnitText;
	EditText safetyDepthField;
	TextView safetyDepthUnitText;
	/**
	 * Set only when the safety section is built. In every configuration where it is not built,
	 * onPause's matching condition skips the comparison, so the default of 0 is never read there.
	 */
	private float safetyDepth;
	private SeekBar trackWidthBar = null;
	private RadioGroup fuelUnitGroup = null;
	/**
	 * These tide, extra and AC views stay null unless onCreateView builds the matching section.
	 */
	Switch tcSwitch;
	Switch eeSwitch;
	Switch acSwitch;
	Button acUpdateButton;
	EditText acUsernameField;
	TextView acUserLabel;
	EditText acPasswordField;
	TextView acPasswordLabel;
	/**
	 * Created with the fragment on the main thread, so runnables posted to it run there; onDestroy
	 * clears every callback and message on it.
	 */
	final Handler handler = new Handler();

	/**
	 * Empty public constructor, which the Android fragment framework needs to re-create the
	 * fragment.
	 */
	public GlobalSettingsFragment() {

	}

	/**
	 * Writes through the application context rather than the activity, into the same preferences
	 * file, then announces the change with a local broadcast.
	 */
	static void saveExtraSwitch(GlobalSettingsFragment fragment)
	{
		ApplicationContextProvider.getAppContext().getSharedPreferences(pref, Context.MODE_PRIVATE).edit()
				.putBoolean("extraIsOn", fragment.eeSwitch.isChecked()).apply();
		Intent intent = new Intent("Gec_Event_ExtraChanged");
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
	}

	/**
	 * Builds a one-button dialog whose message and OK listener are chosen by whether the restore
	 * changed any purchases; only the changed-case listener also receives the flag.
	 */
	static void showRestorePurchasesDialog(GlobalSettingsFragment fragment, boolean changed)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		if (changed) {
			builder.setMessage(StringIds.in_app_restore_purchases_changed).setTitle(StringIds.in_app_restore_purchases_title)
					.setIcon(DrawableIds.icon);
			builder.setPositiveButton(StringIds.ok, new RestorePurchasesChangedListener(fragment, changed));
		} else {
			builder.setMessage(StringIds.in_app_restore_purchases_unchanged).setTitle(StringIds.in_app_restore_purchases_title)
					.setIcon(DrawableIds.icon);
			builder.setPositiveButton(StringIds.ok, new RestorePurchasesUnchangedListener(fragment));
		}
		builder.create().show();
	}

	/**
	 * Enabling stores ac_show only when the manager already holds an account code, and then starts
	 * a login only if no sync has completed; without a code nothing is stored here. Disabling
	 * always clears ac_show and stops a sync that is running. Both paths then broadcast and redraw
	 * the AC views.
	 */
	private void setAcEnabled(boolean checked)
	{
		if (checked)
		{
			if (ActiveCaptainManager.getInstance().hasAccountCode()) {
				// commit blocks until the value is written, so the flag is saved before the
				// broadcast below goes out.
				preferences.edit().putBoolean("ac_show", true).commit();

				if (!ActiveCaptainManager.getInstance().isCompleted()) {
					startAcLogin();
				}
			}
		}
		else
		{
			preferences.edit().putBoolean("ac_show", false).commit();
			if (ActiveCaptainManager.getInstance().isSyncRunning()) {
				ActiveCaptainManager.getInstance().stopSync();
			}
		}

		// Send broadcast message
		Intent messageIntent = new Intent("Gec_Event_ACChanged");
		// Uses the application context, so sending does not depend on the fragment still being
		// attached to an activity.
		android.support.v4.content.LocalBroadcastManager.getInstance(ApplicationContextProvider.getAppContext()).sendBroadcast(messageIntent);

		updateAcViews();
	}

	/**
	 * The action is the same in both cases; only the value of the restored-purchases extra tells
	 * receivers whether products changed.
	 */
	static void broadcastRestorePurchases(GlobalSettingsFragment fragment, boolean changed)
	{
		Intent intent = new Intent("Gec_Event_RestorePurchases");
		if (changed) {
			intent.putExtra("Gec_Message_PurchasesRestored", "Gec_Message_RestoreChandedProducts");
		} else {
			intent.putExtra("Gec_Message_PurchasesRestored", "Gec_Message_RestoreUnchandedProducts");
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
	}

	/**
	 * The message extra carries a fixed text, not any tile data.
	 */
	static void broadcastResetTiles(GlobalSettingsFragment fragment)
	{
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_ResetTiles");
		intent.putExtra("message", "This is my message!");
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
	}

	/**
	 * Asks another component, through a local broadcast, to compose the generic support mail; this
	 * fragment sends no mail itself.
	 */
	static void requestSupportEmail(GlobalSettingsFragment fragment)
	{
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_SendEmailSupport");
		intent.putExtra("Gec_Message_RequestSendMail", "Gec_Message_SendMailGenericSupport");
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
	}

	/**
	 * Broadcasts first and then finishes the host activity, so the settings screen closes as soon
	 * as the event is queued.
	 */
	static void broadcastProLimitsExceeded(GlobalSettingsFragment fragment)
	{
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_ProlimitsExceeded");
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
		fragment.getActivity().finish();
	}

	/**
	 * Turning on needs either a network connection or an already completed sync; otherwise an
	 * alert is shown and the switch is set back off. Turning off after an import asks whether to
	 * keep or delete the data and leaves the choice to the dialog listeners; without an import it
	 * disables AC and logs out at once.
	 */
	static void onAcSwitchChanged(GlobalSettingsFragment fragment)
	{
		if (fragment.acSwitch.isChecked()) {
			if (!NetworkStatusReceiver.isNetworkConnected() && !ActiveCaptainManager.getInstance().isCompleted()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				builder.setMessage(StringIds.ac_internet).setTitle(StringIds.network_alert_title);
				builder.setPositiveButton(StringIds.ok, null);
				builder.create().show();
				// Resetting the switch matches ac_show, which was not written on this path.
				fragment.acSwitch.setChecked(false);
			} else {
				fragment.setAcEnabled(true);
			}
		} else if (ActiveCaptainManager.getInstance().isImportDone()) {
			// ask whether the stored data should be kept or deleted
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setMessage(StringIds.ac_delete_all).setTitle("ActiveCaptain");
			builder.setPositiveButton(StringIds.disable, new AcDisableClickListener(fragment));
			builder.setNegativeButton(StringIds.delete_all, new AcDeleteAllClickListener(fragment));
			AlertDialog dialog = builder.create();
			// Cancelling the dialog, for example with the back key, goes to its own listener
			// rather than to either button's.
			dialog.setOnCancelListener(new AcDialogCancelListener(fragment));
			dialog.show();
		} else {
			fragment.setAcEnabled(false);
			ActiveCaptainManager.getInstance().logout();
		}
	}

	/**
	 * Acts only when the button is visible and AC is enabled in preferences. After a completed
	 * sync it starts a detail update, setting the status to DetailsUpdate before startDetailSync,
	 * unless a sync is already running. In any other state the click stops the sync in progress.
	 * The button text switches between stop and update, and updateAcStatus then refreshes the
	 * labels.
	 */
	static void onAcUpdateClicked(GlobalSettingsFragment fragment)
	{
		if (fragment.acUpdateButton.getVisibility() == View.VISIBLE && fragment.preferences.getBoolean("ac_show", false)) {
			if (ActiveCaptainManager.getInstance().isCompleted()) {
				if (!NetworkStatusReceiver.isNetworkConnected()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
					builder.setMessage(StringIds.ac_internet).setTitle(StringIds.network_alert_title);
					builder.setPositiveButton(StringIds.ok, null);
					builder.create().show();
				} else {
					ActiveCaptainManager manager = ActiveCaptainManager.getInstance();
					if (!manager.isSyncRunning()) {
						manager.setStatus(SyncStatus.DetailsUpdate);
						manager.startDetailSync();
					}
					fragment.acUpdateButton.setText(StringIds.ac_stop_btn_text);
				}
			} else {
				ActiveCaptainManager.getInstance().stopSync();
				fragment.acUpdateButton.setText(StringIds.ac_update_btn_text);
			}
			fragment.updateAcStatus();
		}
	}

	/**
	 * Both the e-mail and the password must be non-empty; otherwise the call does nothing.
	 */
	static void loginIfCredentialsEntered(GlobalSettingsFragment fragment)
	{
		if (fragment.acUsernameField.getText().length() > 0 && fragment.acPasswordField.getText().length() > 0) {
			fragment.startAcLogin();
		}
	}

	/**
	 * The extra holds a fixed text, not the selected map.
	 */
	private void broadcastBackgroundMap() {
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_SetBackgroundMap");
		// You can also include some extra data.
		intent.putExtra("message", "This is my message!");
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	private void scheduleMapRefresh() {
		// This uses a new Handler rather than the `handler` field, so the
		// removeCallbacksAndMessages in onDestroy() never cancels it. The broadcast still fires 100 ms
		// later even if the screen is already gone.
		new Handler().postDelayed(new BroadcastSenderRunnable(this), 100);
	}

	/**
	 * Shows progress in the AC labels, reusing acUserLabel for the percentage and acPasswordLabel
	 * for the phase name. It does nothing when the switch is off or when the manager is in none of
	 * the listed states. Percent is done divided by one hundredth of detailsCount plus
	 * reviewsCount.
	 */
	final void updateAcStatus()
	{
		if (acSwitch.isChecked()) {
			if (ActiveCaptainManager.getInstance().isDownloading()) {
				// progress in percent of all details and reviews
				ActiveCaptainManager manager = ActiveCaptainManager.getInstance();
				// Example: 2000 details and 3000 reviews give onePercent 50, so done 1000 shows
				// 20%. Totals below 100 give 0 here, and the label then shows 0% instead of
				// dividing by zero.
				long onePercent = (manager.detailsCount + manager.reviewsCount) / 100L;
				long done;
				if (manager.getStatus() == SyncStatus.DetailsDownload) {
					done = manager.detailsBytes;
				} else if (manager.getStatus() == SyncStatus.ReviewsDownload) {
					// During the reviews phase all details count as finished, so progress
					// continues from detailsCount. Any status after ReviewsDownload sets done to
					// onePercent, which shows as 1%.
					done = manager.detailsCount + manager.reviewsBytes;
				} else if (manager.getStatus().ordinal() > SyncStatus.ReviewsDownload.ordinal()) {
					done = onePercent;
				} else {
					done = 0L;
				}
				this.acUserLabel.setText("" + (onePercent == 0L ? 0 : (int) (done / onePercent)) + "%");

				acPasswordLabel.setText(StringIds.downloading);
				acPasswordLabel.setVisibility(View.VISIBLE);

			} else if (ActiveCaptainManager.getInstance().isImporting()) {
				ActiveCaptainManager manager = ActiveCaptainManager.getInstance();
				long onePercent = (manager.detailsCount + manager.reviewsCount) / 100L;
				long done;
				if (manager.getStatus() == SyncStatus.DetailsImport) {
					// Without a listener, progress falls back to 0 for the details phase and to
					// onePercent (1%) for the reviews phase.
					done = manager.listener != null ? manager.listener.bytesRead : 0L;
				} else if (manager.getStatus() == SyncStatus.ReviewsImport) {
					done = manager.listener != null ? manager.detailsCount + manager.listener.bytesRead : onePercent;
				} else {
					done = onePercent;
				}
				this.acUserLabel.setText("" + (onePercent == 0L ? 0 : (int) (done / onePercent)) + "%");

				acPasswordLabel.setText(StringIds.importing);
				acPasswordLabel.setVisibility(View.VISIBLE);

			} else if (ActiveCaptainManager.getInstance().isUpdating()) {
				ActiveCaptainManager manager = ActiveCaptainManager.getInstance();
				long onePercent = (manager.detailsCount + manager.reviewsCount) / 100L;
				long done;
				// Outside the two update statuses the label shows 0%; inside them, the database's
				// addedMarkers count is the progress value.
				if (manager.getStatus() != SyncStatus.DetailsUpdate && manager.getStatus() != SyncStatus.ReviewsUpdate) {
					done = 0L;
				} else {
					done = ActiveCaptainDatabase.getInstance(ApplicationContextProvider.getAppContext()).addedMarkers;
				}
				this.acUserLabel.setText("" + (onePercent == 0L ? 0 : (int) (done / onePercent)) + "%");
				acPasswordLabel.setText(StringIds.updating);
				acPasswordLabel.setVisibility(View.VISIBLE);
				this.acUpdateButton.setVisibility(View.VISIBLE);
				acUpdateButton.setText(StringIds.ac_stop_btn_text);
			} else if (ActiveCaptainManager.getInstance().isSweeping()) {
				this.acUserLabel.setText(" ... ");
				acPasswordLabel.setText(StringIds.cleaning);
				acPasswordLabel.setVisibility(View.VISIBLE);
				this.acUpdateButton.setVisibility(View.VISIBLE);
				acUpdateButton.setText(StringIds.ac_stop_btn_text);
			} else if (ActiveCaptainManager.getInstance().isCompleted()) {
				// ac_time holds seconds; multiplying by 1000 gives the milliseconds Date expects,
				// and a missing value gives the epoch.
				Date date = new Date((long) preferences.getLong("ac_time", 0) * 1000);
				// Shows date and time with an abbreviated month, while updateAcViews shows the
				// date alone.
				String dateStr = DateUtils.formatDateTime(ApplicationContextProvider.getAppContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
				this.acUserLabel.setText(dateStr);
				acPasswordLabel.setVisibility(View.INVISIBLE);
				this.acUpdateButton.setVisibility(View.VISIBLE);
				acUpdateButton.setText(StringIds.ac_update_btn_text);
			}
		}
	}

	/**
	 * The preference is written with apply; turning tides off also clears the tide markers before
	 * the change is broadcast.
	 */
	static void onTcSwitchChanged(GlobalSettingsFragment fragment)
	{
		if (fragment.tcSwitch.isChecked()) {
			fragment.preferences.edit().putBoolean("tc_show", true).apply();
		} else {
			fragment.preferences.edit().putBoolean("tc_show", false).apply();
			fragment.trackCacheManager.clearMarkers();
		}
		Intent intent = new Intent("Gec_Event_TCChanged");
		android.support.v4.content.LocalBroadcastManager.getInstance(ApplicationContextProvider.getAppContext()).sendBroadcast(intent);
	}

	/**
	 * Arranges the AC section from the switch state and the manager. When on, it shows the stored
	 * e-mail and locks both fields once an account code exists, and it shows the update button
	 * only while a sync is completed, updating or sweeping. When off, every AC view is hidden,
	 * disabled and unfocused.
	 */
	private void updateAcViews()
	{
		boolean show = this.acSwitch.isChecked();
		if (show) {
			acUsernameField.setVisibility(View.VISIBLE);
			acUserLabel.setVisibility(View.VISIBLE);
			// These label texts are defaults that the completed branch below, and later
			// updateAcStatus, overwrite.
			acUserLabel.setText(StringIds.ac_user);

			acPasswordLabel.setVisibility(View.VISIBLE);
			acPasswordLabel.setText(StringIds.ac_password);

			String email = preferences.getString("ac_email", "");
			acUsernameField.setText(email);

			if (ActiveCaptainManager.getInstance().hasAccountCode()) {
				acUsernameField.setEnabled(false);
				acUsernameField.setFocusableInTouchMode(false);
				acPasswordField.setVisibility(View.INVISIBLE);
				acPasswordField.setEnabled(false);
				acPasswordField.setFocusableInTouchMode(false);
			} else {
				acUsernameField.setEnabled(true);
				acUsernameField.setFocusableInTouchMode(true);
				acPasswordField.setVisibility(View.VISIBLE);
				acPasswordField.setEnabled(true);
				acPasswordField.setFocusableInTouchMode(true);

				// Example: a stored e-mail of seven or more characters moves focus straight to the
				// password field.
				if (acUsernameField.getText().length() > 6)
					acPasswordField.requestFocus();
			}

			if (ActiveCaptainManager.getInstance().isCompleted()) {
				// Same seconds-to-milliseconds conversion as in updateAcStatus, but formatted with
				// the device's date-only format.
				java.sql.Date date = new java.sql.Date((long)preferences.getLong("ac_time", 0) * 1000);
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ApplicationContextProvider.getAppContext());
				acUserLabel.setText(dateFormat.format(date));
				acPasswordLabel.setVisibility(View.INVISIBLE);
				acUpdateButton.setVisibility(View.VISIBLE);
			} else if (ActiveCaptainManager.getInstance().isUpdating() || ActiveCaptainManager.getInstance().isSweeping()) {
				acUpdateButton.setVisibility(View.VISIBLE);
			} else {
				acUpdateButton.setVisibility(View.INVISIBLE);
			}
		} else {
			acUserLabel.setVisibility(View.INVISIBLE);

			acPasswordLabel.setVisibility(View.INVISIBLE);

			// Focus is cleared before hiding, so no hidden field keeps focus.
			this.acUsernameField.clearFocus();
			this.acUsernameField.setVisibility(View.INVISIBLE);
			acUsernameField.setEnabled(false);
			acUsernameField.setFocusableInTouchMode(false);

			this.acPasswordField.clearFocus();
			this.acPasswordField.setVisibility(View.INVISIBLE);
			acPasswordField.setEnabled(false);
			acPasswordField.setFocusableInTouchMode(false);

			acUpdateButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Disables AC without logging out, unlike the direct disable path in onAcSwitchChanged.
	 */
	static void disableAc(GlobalSettingsFragment fragment)
	{
		fragment.setAcEnabled(false);
	}

	/**
	 * Locks both fields and shows the connecting state, then saves the typed e-mail and ac_show
	 * and starts an AccountDetailsTask that is given this fragment. The password text is not
	 * stored here.
	 */
	final void startAcLogin()
	{
		acUsernameField.setEnabled(false);
		acUsernameField.setFocusableInTouchMode(false);
		acPasswordField.setVisibility(View.INVISIBLE);
		acPasswordField.setEnabled(false);
		acPasswordField.setFocusableInTouchMode(false);
		acUserLabel.setText(" ... ");
		acPasswordLabel.setText(StringIds.connecting);
		acPasswordLabel.setVisibility(View.VISIBLE);
		// Two separate commits, each of which blocks until its value is written.
		preferences.edit().putString("ac_email", acUsernameField.getText().toString()).commit();
		preferences.edit().putBoolean("ac_show", true).commit();
		AccountDetailsTask accountDetailsTask = new AccountDetailsTask(GlobalSettingsFragment.this);
		accountDetailsTask.execute();
	}

	/**
	 * Each stored value is applied to its widget before that widget's listener is attached, so
	 * building the screen does not fire the change handlers. Sections that are not built leave
	 * their fields null.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in the preferences field for the event helpers and the lifecycle methods.
		final SharedPreferences prefs = this.getActivity().getSharedPreferences(pref, Context.MODE_PRIVATE);
		preferences = prefs;
		View view = inflater.inflate(LayoutIds.global_settings,  container, false);

		backMapGroup = (RadioGroup) view.findViewById(ResourceIds.radioGroupGlobalSettingsBackgroundMap);
		// The stored value maps zeroCount to offline, unitValue to satellites and pairCount to
		// streets. Any other value leaves the group unchecked, and onPause() then treats that as offline
		// and writes zeroCount back.
		if (prefs.getInt("backMap", AppConstants.zeroCount) == AppConstants.zeroCount) {
			backMapGroup.check(ResourceIds.radioButtonGlobalSettingsBackgroundMapOffline);
		}
		if (prefs.getInt("backMap", AppConstants.zeroCount) == AppConstants.unitValue) {
			backMapGroup.check(ResourceIds.radioButtonGlobalSettingsBackgroundMapSatellites);
		}
		if (prefs.getInt("backMap", AppConstants.zeroCount) == AppConstants.pairCount) {
			backMapGroup.check(ResourceIds.radioButtonGlobalSettingsBackgroundMapStreets);
		}

		// On Raster maps mapStyleGroup stays null, and onPause() checks for that before reading it.
		if (!AppConstants.mapTypeName.equals("Raster")) 
		{
			LinearLayout mapstylelayout = (LinearLayout) view.findViewById(ResourceIds.mapstyle_layout);			
			mapstylelayout.setVisibility(View.VISIBLE);
			mapStyleGroup = (RadioGroup) view.findViewById(ResourceIds.radioGroupGlobalSettingsMapStyle);

			// Any stored value other than oneIndex selects the colorful style and is rewritten as
			// zeroIndex, so afterwards styleMap holds one of the two values that onPause compares
			// against.
			if (prefs.getInt("styleMap", AppConstants.oneIndex) == AppConstants.oneIndex) {
				mapStyleGroup.check(ResourceIds.radioButtonGlobalSettingsMapStyleStandard);
				prefs.edit().putInt("styleMap", AppConstants.oneIndex).apply();
			} else {
				mapStyleGroup.check(ResourceIds.radioButtonGlobalSettingsMapStyleColorful);
				prefs.edit().putInt("styleMap", AppConstants.zeroIndex).apply();
			}
		}

		eeSwitch = (Switch) view.findViewById(ResourceIds.ee_switch);

		// The extra section appears only when the switch exists in the layout and the flag is
		// exactly the string "True".
		if (eeSwitch != null && AppConstants.extraFlag.equals("True")) {
			LinearLayout DrawerLayout = (LinearLayout) view.findViewById(ResourceIds.eeselection_layout);
			DrawerLayout.setVisibility(View.VISIBLE);
			InAppPurchases in = InAppPurchases.getInstance();
			// As a side effect, this refreshes the shared static purchase lists from preferences.
			InAppPurchases.purchasedApps = in.prefs
					.getString("in_app_purchased", "");
			InAppPurchases.fromAccountApps = in.prefs.getString("in_app_fromaccount", "");
			// Example: "abc,x.y" splits into abc and x.y, and x.y contains a dot, so the switch
			// becomes usable. An empty list or one with no dots leaves it disabled and without a
			// listener.
			boolean appIds = false;
			if (!InAppPurchases.purchasedApps.equals("")) {
				String appLocalBuff[] = InAppPurchases.purchasedApps.split(",");
				for (String appBuff : appLocalBuff) {
					if (appBuff.contains(".")) {
						appIds = true;
					}
				}
			}
			if (!InAppPurchases.fromAccountApps.equals("")) {
				String appLocalBuff[] = InAppPurchases.fromAccountApps.split(",");
				for (String appBuff : appLocalBuff) {
					if (appBuff.contains(".")) {
						appIds = true;
					}
				}
			}
			if (appIds) {
				eeSwitch.setChecked(prefs.getBoolean("extraIsOn", false));
				eeSwitch
						.setOnCheckedChangeListener(new SettingsCheckedListener(this));
				eeSwitch.setEnabled(true);
			} else {
				eeSwitch.setEnabled(false);
			}
		}

		distanceUnitGroup = (RadioGroup) view.findViewById(ResourceIds.radioGroupGlobalSettingsDistanceUnit);

		// For this app type the nautical-mile button keeps its id but shows the miglia text.
		if (AppConstants.appType.equalsIgnoreCase("TerraMap"))
		{
			 RadioButton button = (RadioButton) view.findViewById(ResourceIds.radioButtonGlobalSettingsDistanceUnitNm);
			 button.setText(StringIds.miglia);
		}
		 
		// Any unit other than kilometers checks the nautical-mile button.
		if (Utility.getDistanceUnit() == DistanceUnit.KILOMETERS) {
			distanceUnitGroup.check(ResourceIds.radioButtonGlobalSettingsDistanceUnitKm);
		} else {
			distanceUnitGroup.check(ResourceIds.radioButtonGlobalSettingsDistanceUnitNm);
		}

		copyrightText = (TextView) view.findViewById(ResourceIds.textViewGlobalSettingsCopyright);

		// If the package lookup fails, the single space stays, so the label ends in " V ".
		String versionNumber =" ";
		try {
			versionNumber = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Looks up app_name by name in the activity's package rather than through a generated id.
		String appName = getResources().getString(getResources().getIdentifier("app_name", "string", this.getActivity().getPackageName()));

		String copyrightStr = getResources().getString(StringIds.info_setting);
		// info_setting is a format string whose placeholder receives the app name, " V" and the
		// version.
		String aboutText= String.format(copyrightStr, appName+" V"+versionNumber);
		copyrightText.setText(aboutText);

		distanceUnitGroup.setOnCheckedChangeListener(new DistanceUnitChangeListener(this));

		// Safety, fuel and speed inputs are built only outside this app type; otherwise their
		// fields stay null and all four layouts are hidden.
		if (!AppConstants.appType.equals("TerraMap")) {
			// Safety depth is also hidden for one more app type and for raster maps, while fuel
			// and speed stay visible.
			if ( (!AppConstants.appType.equalsIgnoreCase("LakeMap")) && (!AppConstants.mapTypeName.equals("Raster")) ) {
				LinearLayout safetylayout = (LinearLayout) view.findViewById(ResourceIds.safety_layout);
				safetylayout.setVisibility(View.VISIBLE);
				safetyDepthField = (EditText) view.findViewById(ResourceIds.etGlobalSettingsSafetyDepth);
				safetyDepthField.clearFocus();
				safetyDepthField.setText(Utility.depthStringNumber(prefs.getFloat("safety", 18)));
				// This snapshot of the stored depth, which defaults to 18, is what onPause() compares
				// against to decide whether a map refresh is needed.
				safetyDepth = prefs.getFloat("safety", 18);
				safetyDepthUnitText = (TextView) view.findViewById(ResourceIds.tvGlobalSettingsSafetyDepthUnit);
				safetyDepthUnitText.setText(Utility.depthStringUnit());
				safetyDepthField.setOnFocusChangeListener(new DepthFocusChangeListener(this));
				safetyDepthField.setOnEditorActionListener(new DepthEditorActionListener(this));
			} else {
				LinearLayout safetylayout = (LinearLayout) view.findViewById(ResourceIds.safety_layout);
				safetylayout.setVisibility(View.GONE);
			}
			LinearLayout fuelunitlayout = (LinearLayout) view.findViewById(ResourceIds.fuelunit_layout);
			fuelunitlayout.setVisibility(View.VISIBLE);
			fuelUnitGroup = (RadioGroup) view.findViewById(ResourceIds.radioGroupGlobalSettingsFuelUnit);
			// Any fuel unit other than gallons checks litres.
			if (Utility.getFuelUnit() == ScreenMode.GALLONS) {
				fuelUnitGroup.check(ResourceIds.radioButtonGlobalSettingsFuelUnitG);
			} else {
				fuelUnitGroup.check(ResourceIds.radioButtonGlobalSettingsFuelUnitL);
			}

			LinearLayout boatspeedlayout = (LinearLayout) view.findViewById(ResourceIds.boatspeed_layout);
			boatspeedlayout.setVisibility(View.VISIBLE);
			speedField = (EditText) view
					.findViewById(ResourceIds.editTextGlobalSettingsSpeed);
			speedField.clearFocus();
			// unitPrefs is assigned in onCreate(Bundle). If that has not run before this point, this
			// dereference throws.
			speedField.setText(Utility.speedStringNumber(unitPrefs.defaultSpeed));                    
			speedUnitText = (TextView) view.findViewById(ResourceIds.textViewGlobalSettingsSpeedUnit);                    
			speedUnitText.setText(Utility.speedStringUnit(unitPrefs.defaultSpeed));                    
			speedField.setOnFocusChangeListener(new SpeedFocusChangeListener(this));                    
			speedField.setOnEditorActionListener(new SpeedEditorActionListener(this));

			LinearLayout fuelconsumlayout=(LinearLayout) view.findViewById(ResourceIds.fuelconsumption_layout);
			fuelconsumlayout.setVisibility(View.VISIBLE);
			fuelField = (EditText) view
					.findViewById(ResourceIds.editTextGlobalSettingsFuel);
			fuelField.setText(Utility.fuelRateStringNumber(unitPrefs.defaultFuel));                    
			fuelUnitText = (TextView) view.findViewById(ResourceIds.textViewGlobalSettingsFuelUnit);                    
			fuelUnitText.setText(Utility.fuelRateStringUnit(unitPrefs.defaultFuel));                    
			fuelField.setOnFocusChangeListener(new InputFocusListener(this));                
			fuelField.setOnEditorActionListener(new FuelRateEditorListener(this));

			fuelUnitGroup.setOnCheckedChangeListener(new FuelUnitChangeListener(this));

		} else {
			LinearLayout fuelunitlayout = (LinearLayout) view.findViewById(ResourceIds.fuelunit_layout);
			fuelunitlayout.setVisibility(View.GONE);
			LinearLayout boatspeedlayout = (LinearLayout) view.findViewById(ResourceIds.boatspeed_layout);
			boatspeedlayout.setVisibility(View.GONE);
			LinearLayout fuelconsumlayout = (LinearLayout) view.findViewById(ResourceIds.fuelconsumption_layout);
			fuelconsumlayout.setVisibility(View.GONE);
			LinearLayout safetylayout = (LinearLayout) view.findViewById(ResourceIds.safety_layout);
			safetylayout.setVisibility(View.GONE);
		}

		if (AppConstants.appType.equals("TerraMap")) {
			linesWidthText = (TextView) view.findViewById(ResourceIds.tvGlobalSettingsLinesWidth);
			linesWidthText.setText(StringIds.user_lines_width_terra);
		}
		trackWidthBar = (SeekBar) view.findViewById(ResourceIds.seekBarGlobalSettingsTrackWidth);        
		// Starts at the stored line-width correction, defaulting to tenLevel; onPause saves the
		// bar's position only when it differs from this.
		trackWidthBar.setProgress(prefs.getInt("userdata_lineswidth_correction", AppConstants.tenLevel));
		trackWidthBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this));

		loginOrImportText = (TextView) view.findViewById(ResourceIds.textViewLoginOrImport);
		String gecaccountId = prefs.getString("gecaccount_id", ""); 
		// With no stored account id the row offers login; otherwise it offers import.
		if (gecaccountId.equals("")){
			loginOrImportText.setText(getString(StringIds.gec_account_login));
		}else{
			loginOrImportText.setText(getString(StringIds.gec_account_import));
		}

		tileSizeText = (TextView) view.findViewById(ResourceIds.textViewGlobalSettingsTileSize);
		long tileSize=DownloadableTile.getCacheSize();
		String tileSizeString = Utility.formatMemorySize(tileSize);
		tileSizeText.setText(tileSizeString);

		tileResetButton = (Button) view.findViewById(ResourceIds.buttonGlobalSettingsTileReset);
		// The reset button is usable only when the tile cache holds more than zero bytes.
		if (tileSize > 0)
		{
			tileResetButton.setEnabled(true);
		}
		else
		{
			tileResetButton.setEnabled(false);
		}
		tileResetButton
		.setOnClickListener(new DeleteAllMapsClickListener(this));

		MapBundle.getInstance();
		// INVISIBLE keeps the layout's space, unlike the GONE used for other hidden sections.
		if (MapBundle.isReady())   //hide the layout
		{
			LinearLayout DownloadedMapLayout = (LinearLayout) view.findViewById(ResourceIds.downloaded_map_layout);
			DownloadedMapLayout.setVisibility(View.INVISIBLE);
		}


		emailButton = (ImageButton) view.findViewById(ResourceIds.imageButtonGlobalSettingsEmail);
		emailButton.setOnClickListener(new SettingsNetworkClickListener(this));
		// Pro section, shown only when the flag is exactly "True"; a pro user sees the done label
		// and no restore link.
		if (AppConstants.inAppPro.equals("True")) {
			LinearLayout DrawerLayout = (LinearLayout) view.findViewById(ResourceIds.inapppro_layout);
			DrawerLayout.setVisibility(View.VISIBLE);

			upgradeButton = (Button) view.findViewById(ResourceIds.buttonGlobalSettingsUpdradeToPro);
			restorePurchasesText = (TextView) view.findViewById(ResourceIds.textViewRestorePurchases);
			// If in app pro version
			InAppPurchases purchases = InAppPurchases.getInstance();
			if (purchases.isProVersion()) {
				upgradeButton.setText(StringIds.proversion_done);
				restorePurchasesText.setVisibility(View.GONE);
			}
			else
			{
				upgradeButton.setText(StringIds.proversion_button);
				restorePurchasesText.setVisibility(View.VISIBLE);
			}

			upgradeButton.setOnClickListener(new PurchaseClickListener(this));
			restorePurchasesText.setOnClickListener(new SettingsButtonClickListener(this));
			InAppManager inManager = InAppManager.getInstance();
			// This registers the callback for restore results. onDestroy() removes it again so the manager
			// stops referring to this fragment.
			inManager.restoreCallback = new BillingCallback(this);
		}

		// The AC section is built for every app type except this one; the switch starts from
		// ac_show, and updateAcViews arranges the fields before the first refresh is posted.
		if (!AppConstants.appType.equalsIgnoreCase("TerraMap")) {

			LinearLayout acLayout = (LinearLayout) view.findViewById(ResourceIds.ac_layout);
			acLayout.setVisibility(View.VISIBLE);

			acSwitch = (Switch) view
					.findViewById(ResourceIds.ac_switch);
			acSwitch.setChecked(prefs.getBoolean("ac_show", false));
			acSwitch
					.setOnCheckedChangeListener(new SettingsToggleListener(this));

			acUpdateButton = (Button) view.findViewById(ResourceIds.ac_update);
			acUpdateButton.setOnClickListener(new SettingsActionClickListener(this));

			acUserLabel = (TextView) view.findViewById(ResourceIds.ac_info_username);
			acPasswordLabel = (TextView) view.findViewById(ResourceIds.ac_info_password);

			acUsernameField = (EditText) view.findViewById(ResourceIds.ac_username);
			acUsernameField.setText(prefs.getString("ac_email", ""));
			acUsernameField.setOnEditorActionListener(new EmailEditorActionListener(this));

			acPasswordField = (EditText) view.findViewById(ResourceIds.ac_password);                    
			acPasswordField.setOnEditorActionListener(new UserNameEditorActionListener(this));

			updateAcViews();

			PeriodicUpdateRunnable rb = new PeriodicUpdateRunnable(this);
			// First refresh after 100 ms. onDestroy() removes every callback posted on this handler, which
			// stops it. This is only started when the AC views exist.
			handler.postDelayed(rb, 100);
		}
		if (AppConstants.tidesFlag.equals("True")){
			LinearLayout tcLayout = (LinearLayout) view.findViewById(ResourceIds.tc_layout);
			tcLayout.setVisibility(View.VISIBLE);

			tcSwitch = (Switch) view
					.findViewById(ResourceIds.tc_switch);
			// Tides are shown by default when tc_show was never stored.
			tcSwitch.setChecked(prefs.getBoolean("tc_show", true));
			tcSwitch
					.setOnCheckedChangeListener(new SettingsSwitchListener(this));
		}else{
			LinearLayout tcLayout = (LinearLayout) view.findViewById(ResourceIds.tc_layout);
			tcLayout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Runs before onCreateView in the fragment lifecycle, so both managers are set by the time the
	 * view reads defaultSpeed and defaultFuel.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		unitPrefs = RouteManager.getActiveInstance();        
		trackCacheManager = TideManager.getInstance();
	}

	/**
	 * Reads a ForceAction extra from the host activity's intent. For either of the two known
	 * values it pushes another fragment into fragmentContainer on the back stack; any other value,
	 * or none, does nothing.
	 */
	@Override
	public final void onResume() {		
		super.onResume();

		String action = getActivity().getIntent().getStringExtra("ForceAction");
		if (action != null && action.equals("ForceSettingsLogin")) {

			// When offline, the login is not opened and only a warning is shown.
			if (!NetworkStatusReceiver.isNetworkConnected()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(StringIds.warning_account_no_internet).setTitle(StringIds.network_alert_title);
				builder.setPositiveButton(StringIds.ok, null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
			else
			{

				android.support.v4.app.FragmentManager fM = getActivity().getSupportFragmentManager();
				Bundle b = new Bundle();
				// The login page address reaches LoginShareFragment as its WebAddress argument.
				b.putString("WebAddress", "https://www.account.example/login/source/loginApp.php");
				LoginShareFragment fragobject = new LoginShareFragment();
				fragobject.setArguments(b);
				fM.beginTransaction().add(ResourceIds.fragmentContainer, fragobject).addToBackStack("LoginOrImport").commit();
			}
		}

		if (action != null && action.equals("ForceSettingsHV")) {
			android.support.v4.app.FragmentManager fM = getActivity().getSupportFragmentManager();
			HyperViewSettingsFragment fragobject = new HyperViewSettingsFragment();
			fM.beginTransaction().add(ResourceIds.fragmentContainer, fragobject).addToBackStack("HVSettings").commit();
		}		
	}
	
	/**
	 * Saves the choices that apply when leaving the screen. The background map uses commit and a
	 * direct broadcast; map style and safety depth use scheduleMapRefresh; line width uses apply
	 * and its own broadcast.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		// Check changes in Map visualization settings
		int selection = backMapGroup.getCheckedRadioButtonId();

		// The preference is written and broadcast only when the selection differs from the stored
		// value. This avoids redundant background-map reloads each time onPause() runs.
		if (selection == ResourceIds.radioButtonGlobalSettingsBackgroundMapSatellites)
		{
			if (preferences.getInt("backMap", AppConstants.zeroCount) != AppConstants.unitValue) {
				preferences.edit().putInt("backMap", AppConstants.unitValue).commit();
				broadcastBackgroundMap();
				Log.i("GlobalSettingsFragment", "Changed Backround :" + AppConstants.unitValue);
			}
		}
		else if (selection == ResourceIds.radioButtonGlobalSettingsBackgroundMapStreets)
		{
			if (preferences.getInt("backMap", AppConstants.zeroCount) != AppConstants.pairCount) {
				preferences.edit().putInt("backMap", AppConstants.pairCount).commit();
				broadcastBackgroundMap();
				Log.i("GlobalSettingsFragment", "Changed Backround :" + AppConstants.pairCount);
			}
		}
		else
		{
			if (preferences.getInt("backMap", AppConstants.zeroCount) != AppConstants.zeroCount) {
				preferences.edit().putInt("backMap", AppConstants.zeroCount).commit();
				broadcastBackgroundMap();
				Log.i("GlobalSettingsFragment", "Changed Backround :" + AppConstants.zeroCount);
			}
		}

		// Null on raster maps, where the style group was never looked up.
		if (mapStyleGroup != null) 
		{
			selection = mapStyleGroup.getCheckedRadioButtonId();
			if (selection == ResourceIds.radioButtonGlobalSettingsMapStyleStandard)
			{
				if (preferences.getInt("styleMap", AppConstants.oneIndex) != AppConstants.oneIndex) {
					preferences.edit().putInt("styleMap", AppConstants.oneIndex).apply();
					scheduleMapRefresh();
					Log.i("GlobalSettingsFragment", "Changed MapStyle :" + AppConstants.oneIndex);
				}
			}
			else
			{
				if (preferences.getInt("styleMap", AppConstants.oneIndex) != AppConstants.zeroIndex) {
					preferences.edit().putInt("styleMap", AppConstants.zeroIndex).apply();
					scheduleMapRefresh();
					Log.i("GlobalSettingsFragment", "Changed MapStyle :" + AppConstants.zeroIndex);
				}
			}
		}
		// Runs only in configurations where onCreateView built the safety field and recorded
		// safetyDepth. This method never writes the safety preference; it only compares it.
		if (!AppConstants.appType.equalsIgnoreCase("TerraMap")
				&& !AppConstants.appType.equalsIgnoreCase("LakeMap")
				&& !AppConstants.mapTypeName.equals("Raster")) {
			if (safetyDepth != preferences.getFloat("safety",18)) { 
				scheduleMapRefresh();
			}
		}
		// Compared with the stored correction, defaulting to tenLevel, so opening and closing the
		// screen without moving the bar broadcasts nothing.
		if (trackWidthBar.getProgress() != preferences.getInt("userdata_lineswidth_correction", AppConstants.tenLevel)) {
			preferences.edit().putInt("userdata_lineswidth_correction", trackWidthBar.getProgress()).apply();
			Log.d("sender", "Broadcasting message");
			Intent intent = new Intent("Gec_Event_ChangeLinesWidth");
			// You can also include some extra data.
			intent.putExtra("message", "This is my message!");
			android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}

	}	
	/**
	 * Removing every callback and message on handler stops the runnable posted in onCreateView.
	 * The restore callback is cleared only under the same flag that was checked when it was set.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (AppConstants.inAppPro.equals("True")) {
			InAppManager inManager = InAppManager.getInstance();
			inManager.restoreCallback = null;
		}
	}

}
