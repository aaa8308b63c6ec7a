/*
 * Focus listener for the review body that checks the 10-character minimum when the user leaves the
 * field.
 */
package com.ixvimex.activecaptain;

import android.view.View;

/**
 * Warns about a short review only when focus leaves the field, not on each keystroke.
 */
final class ReviewTextFocusListener implements View.OnFocusChangeListener {
	
	ReviewTextFocusListener(MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Minimum is 10 characters, the same limit as the watcher and the editor action.
		if (!hasFocus && (owner.reviewTextField.getText().toString().length() < 10)) {
			// The dialog is shown again on every focus loss while the text stays short.
			MarkerInfoFragment.showReviewTooShortDialog(owner);			
		}
	}
	

	final MarkerInfoFragment owner;
}
