package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click events of the second %recommended button. */
final class ToggleClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  ToggleClickListenerAlt(MarkerInfoFragment form) {
	this.form = form;
  }
  /**
   * A second button that toggles percent recommended, like ToggleClickListener.
   */
  @Override
  public final void onClick(View v) {
	  form.togglePercentRecommended();
  }
}
