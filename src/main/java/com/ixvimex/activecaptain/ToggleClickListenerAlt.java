package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click events of the second save review button. */
final class ToggleClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  ToggleClickListenerAlt(MarkerInfoFragment form) {
	this.form = form;
  }
  /**
   * A second button that saves the review, like ToggleClickListener.
   */
  @Override
  public final void onClick(View v) {
	  MarkerInfoFragment.saveReview(form);
  }
}
