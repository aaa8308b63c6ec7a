/*
 * Checks the review body when the keyboard sends done, next or go. At least 10 characters consume
 * the action; fewer bring up the too-short dialog.
 */
package com.ixvimex.activecaptain;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ReviewTextEditorActionListener implements
		TextView.OnEditorActionListener {
	
	ReviewTextEditorActionListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// Other action ids are not checked and return false.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_GO)) {
			// Short text shows the warning and falls through to false, leaving the action
			// unhandled.
			if (owner.reviewTextField.getText().toString().length() < 10) {
				MarkerInfoFragment.showReviewTooShortDialog(owner);
				
			} else {
				// True tells the TextView that the action was consumed, so its default handling
				// for the action does not run.
				return true;
			}
			
		}
		return false;
	}

	final MarkerInfoFragment owner;
}
