/*
 * Keeps reviewTitleEdited in step with the title length. Together with ReviewTextWatcher, which
 * keeps reviewEdited for the body, it drives the save button, which is enabled only when both
 * flags are true.
 */
package com.ixvimex.activecaptain;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/** Processor for the characters in a review text edit box.
 *  If we have at least 10 characters, we allow submission
 *  to proceed. */
 final class ReviewTitleWatcher implements TextWatcher {
	final MarkerInfoFragment form;
	ReviewTitleWatcher(MarkerInfoFragment form) {
		this.form = form;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// "> 9" means 10 or more characters, the same limit the editor-action and focus listeners
		// check. Save is enabled only when reviewEdited is also set.
		if (s.toString().length() > 9) {
			// Set before reviewEdited is checked. For example, a 10-character title typed first
			// leaves save off, and the body reaching 10 characters later turns it on through
			// ReviewTextWatcher.
			form.reviewTitleEdited = true;
			if (form.reviewEdited) {
				form.saveReviewButton.setEnabled(true);
				form.saveReviewButton.setTextColor(Color.WHITE);
			}
		} else {
			// Going below 10 characters disables save whatever reviewEdited holds.
			form.reviewTitleEdited = false;
			form.saveReviewButton.setEnabled(false);
			form.saveReviewButton.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
