package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the button click that opens the review editor */
final class ResetClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ResetClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * Opens the review editor, the same as ResetClickListenerAlt does.
 */
@Override
  public final void onClick(View v) {
     MarkerInfoFragment.startReviewEditing(form);
  }
}
