/*
 * Checks the review title when the keyboard sends done, go or next, using the same 10-character
 * minimum as the body field.
 */
package com.ixvimex.activecaptain;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Processor for the completion of keyboard entry in the text edit box
 */
final class ReviewTitleEditorActionListener implements TextView.OnEditorActionListener {
	final MarkerInfoFragment form;

	ReviewTitleEditorActionListener(MarkerInfoFragment form) {
		this.form = form;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_NEXT) {
			// Under 10 characters, the too-short dialog is shown and false is returned. With 10 or more,
			// true marks the action as handled.
			if (form.reviewTitleField.getText().toString().length() < 10) {
				// The length comes from form.reviewTitleField, not from the TextView v passed in.
				// The dialog appears again each time the action fires with a short title.
				MarkerInfoFragment.showReviewTooShortDialog(form);
				return false;
			} else
				return true;
		}
		// Other editor actions are left unhandled.
		return false;
	}
}
