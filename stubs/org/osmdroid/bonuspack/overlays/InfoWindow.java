// Stand-in for osmbonuspack's InfoWindow (org.osmdroid.bonuspack.overlays), which is not served
// by any registry. Written for this project from its callers, on osmdroid 4.3: only the members
// the project uses.
package org.osmdroid.bonuspack.overlays;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * A view inflated from a layout that opens on a map view, anchored at a geographic point, and
 * closes again. Subclasses fill the view in onOpen.
 */
public abstract class InfoWindow {
	protected View mView;
	protected MapView mMapView;
	/** The point the window was last opened at. */
	protected GeoPoint mPosition;

	public InfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		LayoutInflater inflater = LayoutInflater.from(mapView.getContext());
		mView = inflater.inflate(layoutResId, (ViewGroup) mapView, false);
		mView.setTag(this);
	}

	public View getView() {
		return mView;
	}

	public MapView getMapView() {
		return mMapView;
	}

	/**
	 * Closes this window if it is open, lets the subclass fill it for item, and adds it to the map
	 * view with its bottom centre at position, shifted by the offsets in pixels.
	 */
	public void open(Object item, GeoPoint position, int offsetX, int offsetY) {
		close();
		mPosition = position;
		onOpen(item);
		MapView.LayoutParams lp = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, position, MapView.LayoutParams.BOTTOM_CENTER,
				offsetX, offsetY);
		mMapView.addView(mView, lp);
	}

	public boolean isOpen() {
		return mView.getParent() != null;
	}

	public void close() {
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
			onClose();
		}
	}

	public abstract void onOpen(Object item);

	public abstract void onClose();

	/** The info windows that are open on the map view now. */
	public static ArrayList<InfoWindow> getOpenedInfoWindowsOn(MapView mapView) {
		ArrayList<InfoWindow> opened = new ArrayList<InfoWindow>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			Object tag = mapView.getChildAt(i).getTag();
			if (tag instanceof InfoWindow)
				opened.add((InfoWindow) tag);
		}
		return opened;
	}

	public static void closeAllInfoWindowsOn(MapView mapView) {
		for (InfoWindow window : getOpenedInfoWindowsOn(mapView))
			window.close();
	}
}
