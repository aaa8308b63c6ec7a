/*
 * Handles the keyboard action on the account email field. An invalid address shows a dialog with a
 * single OK button, and focus stays where it is.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EmailEditorActionListener
        implements TextView.OnEditorActionListener {

    final GlobalSettingsFragment settingsFragment;

    EmailEditorActionListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // handled never changes, so every action is reported as consumed, including ones outside
        // the three checked below. The keyboard's default focus move on next never runs; focus
        // moves only through requestFocus.
        boolean handled = true;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == 66)) {
            // On done, next or key code 66, the email must match Patterns.EMAIL_ADDRESS. With a
            // password it goes to loginIfCredentialsEntered; without one, focus moves to the password field.
            if (!Patterns.EMAIL_ADDRESS.matcher(settingsFragment.acUsernameField.getText()).matches()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
                builder.setMessage(StringIds.email_error);
                builder.setPositiveButton(StringIds.ok, null);
                builder.create().show();
            } else if (settingsFragment.acPasswordField.getText().length() > 0) {
                GlobalSettingsFragment.loginIfCredentialsEntered(settingsFragment);
            } else {
                // A valid email without a password moves focus to the password field, so login
                // waits until both are filled.
                settingsFragment.acPasswordField.requestFocus();
            }
        }

        return handled;
    }
}
