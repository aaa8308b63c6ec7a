package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the second button that selects rating 0 */
final class ZeroClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  ZeroClickListenerAlt(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * A second button that sends rating 0, the same as ZeroClickListener.
 */
@Override
  public final void onClick(View v) {
     form.processRatingClick(0);
  }
}
