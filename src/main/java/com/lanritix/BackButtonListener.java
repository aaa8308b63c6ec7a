package com.lanritix;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
	private final TideInfoFragment fragment;
	
	BackButtonListener(TideInfoFragment x){
		fragment = x;
	}
	
	@Override
	public final void onClick(View v){
       	// The back button closes by calling finish() on getActivity()'s result.
       	fragment.getActivity().finish();
       							
	}
}
