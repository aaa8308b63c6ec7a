package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the second button that opens the review editor */

final class HazardEditReviewClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  HazardEditReviewClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * A second edit button, with the same action as ResetClickListener.
 */
@Override
  public final void onClick(View v) {
     MarkerInfoFragment.startReviewEditing(form);
  }
}
