package com.lanritix;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

/**
 * Holder to contain the {@link Scroller} class for backward compatibility.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class ScrollerHolder {
	/**
	 * {@link TouchImageView} to which this object belongs.
	 */
	final TouchImageView view;
	
	/**
	 * Flag if the scroller of the view is a {@link Scroller}. 
	 * Otherwise it is an {@link OverScroller}. Only {@link Scroller} is supported 
	 * for implementation that supports API < 9.
	 */
	boolean usesLegacyScroller;
	
	/**
	 * {@link Scroller} to perform the scroll for api < {@link Build.VERSION_CODES#GINGERBREAD}.
	 */
	Scroller scroller;
	/**
	 * {@link OverScroller} to perform the scroll for api >= {@link Build.VERSION_CODES#GINGERBREAD}.
	 */
	OverScroller overScroller;

	/**
	 * Constructor
	 * 
	 * @param imageView view that owns this holder
	 * @param context of the view
	 */
	public ScrollerHolder(TouchImageView imageView, Context context) {
		this.view = imageView;
		// Exactly one of scroller or overScroller is created, and usesLegacyScroller says which.
		// Callers must check the flag before using either field, because the other stays null.
		// Below Gingerbread only Scroller exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			usesLegacyScroller = true;
			scroller = new Scroller(context);
		} else {
			usesLegacyScroller = false;
			overScroller = new OverScroller(context);
		}
	}
}
