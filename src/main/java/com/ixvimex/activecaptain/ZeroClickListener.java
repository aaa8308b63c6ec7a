package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the button that shows tab 0 */
final class ZeroClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  ZeroClickListener(MarkerInfoFragment form) {
	this.form = form;
  }
/**
 * Shows tab 0 of the form, the same as ZeroClickListenerAlt.
 */
@Override
  public final void onClick(View v) {
     MarkerInfoFragment.selectTab(form, 0);
  }
}
