package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the button to select rating 0 */
final class ZeroClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ZeroClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * Sends rating 0 to the form, the same as ZeroClickListenerAlt.
 */
@Override
  public final void onClick(View v) {
     form.processRatingClick(0);
  }
}
