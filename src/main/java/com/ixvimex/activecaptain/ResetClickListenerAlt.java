package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the second button that opens the review editor */

final class ResetClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  ResetClickListenerAlt(MarkerInfoFragment form) {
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
