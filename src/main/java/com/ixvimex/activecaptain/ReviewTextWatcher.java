/*
 * Recomputes reviewEdited from the body length on every edit and sets the save button to match.
 * ReviewTitleWatcher does the same for the title with reviewTitleEdited, so save ends up enabled
 * and white only when both flags are true.
 */
package com.ixvimex.activecaptain;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the save button in step with the review length and the title flag.
 */
final class ReviewTextWatcher implements TextWatcher {
	
	ReviewTextWatcher(final MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void afterTextChanged(final Editable editable) {
		// More than 9 means at least 10 characters, matching the other checks.
		if (editable.toString().length() > 9) {
			// Set before the title check, so that when the title later reaches 10 characters,
			// ReviewTitleWatcher finds this flag already true.
			owner.reviewEdited = true ;
			// Save is enabled only once the title has also been edited; that flag is set
			// elsewhere.
			if (owner.reviewTitleEdited) {
				owner.saveReviewButton.setEnabled(true);
				owner.saveReviewButton.setTextColor(Color.WHITE);
			}
		} else {
			// Dropping below the limit disables save whatever the title state.
			owner.reviewEdited = false ;		
			owner.saveReviewButton.setEnabled(false);
			owner.saveReviewButton.setTextColor(Color.GRAY);
		}
	}
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		
	}
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		
	}

	final MarkerInfoFragment owner;
}
