package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the %recommended button click events. */
final class ToggleClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ToggleClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
  /**
   * Toggles percent recommended, the same as ToggleClickListenerAlt does.
   */
  @Override
  public final void onClick(View v) {		
	  form.togglePercentRecommended();
  }
}
