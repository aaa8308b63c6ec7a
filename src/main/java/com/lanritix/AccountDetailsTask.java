/*
 * Logs in on a background thread with the email stored under "ac_email" and the password taken
 * from the field, unless the manager already holds an account code. A null result means success
 * and starts a review sync if none is running or finished. Any non-null result is an error
 * message: onPostExecute reopens the login fields and shows that message in a dialog.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.activecaptain.SyncStatus;

final class AccountDetailsTask extends AsyncTask<Void, Void, String> {

    String password;
    final GlobalSettingsFragment settingsFragment;

    AccountDetailsTask(GlobalSettingsFragment fragment) {
        super();

        settingsFragment = fragment;
        // The password is read here, in the constructor, so doInBackground does not touch the view
        // from its worker thread.
        password = settingsFragment.acPasswordField.getText().toString();
    }

    @Override
    protected final String doInBackground(Void args[]) {
        String login = null;
        // If an account code is already stored, login stays null and control goes straight to the
        // sync step.
        if (!ActiveCaptainManager.getInstance().hasAccountCode()) {
            login = ActiveCaptainManager.getInstance().login(settingsFragment.preferences.getString("ac_email", ""), password);
        }
        if (login == null) {
            ActiveCaptainManager manager = ActiveCaptainManager.getInstance();
            // This check stops a repeated run from starting a second sync or redoing one that has
            // completed.
            if (!manager.isSyncRunning() && !manager.isCompleted()) {
                manager.setStatus(SyncStatus.DetailsDownload);
                manager.startReviewSync();

            }
        }

        return login;
    }

    @Override
    protected final void onPostExecute(String message) {
        // Only failure changes the UI; on success nothing happens here.
        if (message != null) {
            settingsFragment.acUsernameField.setEnabled(true);
            settingsFragment.acUsernameField.setFocusableInTouchMode(true);
            settingsFragment.acPasswordField.setVisibility(View.VISIBLE);
            settingsFragment.acPasswordField.setEnabled(true);
            settingsFragment.acPasswordField.setFocusableInTouchMode(true);
            settingsFragment.acUserLabel.setText(StringIds.ac_user);
            settingsFragment.acPasswordLabel.setText(StringIds.ac_password);
            // commit() writes the cleared "ac_show" flag synchronously, before the dialog is
            // built.
            settingsFragment.preferences.edit().putBoolean("ac_show", false).commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
            builder.setMessage(message).setTitle("ActiveCaptain");
            builder.setPositiveButton(StringIds.ok, null);
            builder.create().show();
        }
    }

}
