// Stand-in for osmbonuspack's OverlayWithIW (org.osmdroid.bonuspack.overlays), which is not
// served by any registry. Written for this project from its callers, on osmdroid 4.3.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.Overlay;

/**
 * An overlay with a title, a snippet and an info window that shows them.
 */
public abstract class OverlayWithIW extends Overlay {
	protected String mTitle;
	protected String mSnippet;
	protected InfoWindow mInfoWindow;

	public OverlayWithIW(Context ctx) {
		super(ctx);
	}

	public OverlayWithIW(ResourceProxy resourceProxy) {
		super(resourceProxy);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setSnippet(String snippet) {
		mSnippet = snippet;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void closeInfoWindow() {
		if (mInfoWindow != null)
			mInfoWindow.close();
	}
}
