package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the button click that resets the form */
final class ResetClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ResetClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * Resets the form, the same as ResetClickListenerAlt does.
 */
@Override
  public final void onClick(View v) {
     form.resetButton();
  }
}
