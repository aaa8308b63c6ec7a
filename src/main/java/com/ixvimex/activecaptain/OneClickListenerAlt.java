package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the second button that shows tab 1 */
final class OneClickListenerAlt implements View.OnClickListener {
  final MarkerInfoFragment form;
  OneClickListenerAlt(MarkerInfoFragment form) {
	this.form = form;
  }  
  /**
   * A second button that shows tab 1, the same as OneClickListener.
   */
  @Override
  public final void onClick(View v) {
     MarkerInfoFragment.selectTab(form, 1);
  }
}
