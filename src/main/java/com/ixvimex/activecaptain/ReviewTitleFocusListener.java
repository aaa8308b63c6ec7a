/*
 * Focus listener for the review title, the counterpart of ReviewTextFocusListener for the body.
 */
package com.ixvimex.activecaptain;

import android.view.View;

/** Listener to act when the text edit box loses focus.
 *  With fewer than 10 characters entered the too-short dialog is shown. */
 final class ReviewTitleFocusListener implements View.OnFocusChangeListener {
	/**
	 * Fragment that owns reviewTitleField and is passed to showReviewTooShortDialog.
	 */
	final MarkerInfoFragment form;

	ReviewTitleFocusListener(MarkerInfoFragment form) {
		this.form = form;
	}

	@Override
	public void onFocusChange(View v, boolean isFocused) {
		// This acts only on losing focus. A title under 10 characters shows the too-short dialog, as on
		// editor completion.
		if (!isFocused) {
			if (form.reviewTitleField.getText().toString().length() < 10) {
				// The dialog is shown again on each loss of focus while the title stays short.
				MarkerInfoFragment.showReviewTooShortDialog(form);
			}
		}
	}
}
