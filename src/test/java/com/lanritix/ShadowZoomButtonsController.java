/*
 * Empties three zoom-button setters so that zoom changes under Robolectric never reach the missing
 * ZoomControls; the controller's other methods keep their usual Robolectric behaviour.
 */
package com.lanritix;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric the framework's zoom buttons controller finds no ZoomControls in its window
 * layout, so the calls that reach them fail. The map library calls them whenever the zoom changes;
 * here they do nothing.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomSpeed(long speed) {
	}
}
