package com.ixvimex.activecaptain;

import android.view.View;

/** Listener to act when the text edit box loses focus.
 *  With fewer than 10 characters entered the review is toggled. */
 final class FocusLeaveListener implements View.OnFocusChangeListener {
	final MarkerInfoFragment form;

	FocusLeaveListener(MarkerInfoFragment form) {
		this.form = form;
	}

	@Override
	public void onFocusChange(View v, boolean isFocused) {
		// This acts only on losing focus. A title under 10 characters toggles the review, as on
		// editor completion.
		if (!isFocused) {
			if (form.reviewTitleField.getText().toString().length() < 10) {
				form.toggleReview();
			}
		}
	}
}
