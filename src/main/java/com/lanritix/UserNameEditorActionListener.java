package com.lanritix;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class UserNameEditorActionListener
        implements TextView.OnEditorActionListener {

    final GlobalSettingsFragment settingsFragment;

    UserNameEditorActionListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        // Always reports the action handled. A non-empty username goes to loginIfCredentialsEntered, an empty
        // one keeps focus; the password is not checked here.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == 66)) {
            if (settingsFragment.acUsernameField.getText().length() > 0) {
                GlobalSettingsFragment.loginIfCredentialsEntered(settingsFragment);
            } else {
                settingsFragment.acUsernameField.requestFocus();
            }
        }

        return handled;
    }
}
