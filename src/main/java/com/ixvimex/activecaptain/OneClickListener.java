package com.ixvimex.activecaptain;

import android.view.View;

/** Processes the click on the button to select rating 1 */
final class OneClickListener implements View.OnClickListener {
  final MarkerInfoFragment form;
  OneClickListener(MarkerInfoFragment form) {
	this.form = form;
  }  
  /**
   * Sends rating 1 to the form, the same as OneClickListenerAlt.
   */
  @Override
  public final void onClick(View v) {
     form.processRatingClick(1);
  }
}
