package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click events of the save review button. */
final class ToggleClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ToggleClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
  /**
   * Saves the review, the same as ToggleClickListenerAlt does.
   */
  @Override
  public final void onClick(View v) {		
	  MarkerInfoFragment.saveReview(form);
  }
}
