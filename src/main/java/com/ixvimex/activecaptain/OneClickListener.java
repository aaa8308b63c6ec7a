package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the button that shows tab 1 */
final class OneClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  OneClickListener(MarkerInfoFragment form) {
	this.form = form;
  }  
  /**
   * Shows tab 1 of the form, the same as OneClickListenerAlt.
   */
  @Override
  public final void onClick(View v) {
     MarkerInfoFragment.selectTab(form, 1);
  }
}
