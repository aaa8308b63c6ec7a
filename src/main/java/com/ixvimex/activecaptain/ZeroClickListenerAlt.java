package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the second button that shows tab 0 */
final class ZeroClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  ZeroClickListenerAlt(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * A second button that shows tab 0, the same as ZeroClickListener.
 */
@Override
  public final void onClick(View v) {
     MarkerInfoFragment.selectTab(form, 0);
  }
}
