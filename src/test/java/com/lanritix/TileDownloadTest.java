package com.lanritix;

import static com.lanritix.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.appconfig.AppSettings;
import com.ixvimex.support.AppInfoDatabase;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.DownloadableTile;
import com.ixvimex.tiles.TileState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/**
 * Jobs 10, 9 and 3 from the start, through the stand-in tile repository: the start refreshes the
 * tile catalogue (a free tile downloadable, a tile of an unowned product locked); in download mode
 * two free tiles are selected and downloaded with their parent in both styles, their overlay and
 * their extra layer; the map then shows the renderer's colour over them and nothing beside them;
 * a downloaded tile marked again is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowZoomButtonsController.class)
public class TileDownloadTest {

	/** The colour that the map renderer stand-in fills its tiles with. */
	private static final int RENDERER = 0xFFAAD3DF;

	@Test
	public void catalogueDownloadChartAndDelete() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		// A user with the Pro version and the extra layer of Lazio, last on the coast of Lazio, on
		// the western edge of the catalogue's tiles; the phone has room for the tiles
		prefs.edit().putString("in_app_purchased", "proversion,lazio.extra")
				.putInt("centerLat", 41500000).putInt("centerLon", 11250000).putInt("zoomLevel", 7).commit();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// A background map tile in the map library's cache, which a tile download clears
		File cached = new File(AppSettings.tileCachePath, "Bing/8/136/95.png");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		// A first start while the repository cannot be reached gets no catalogue; the next start
		// gets it
		AppRun.launch(600);
		idle();
		assertEquals(0, prefs.getLong("tiledbDate", 0));
		StandInServer.start();
		MapFragment fragment = AppRun.startMap();
		Activity map = fragment.getActivity();

		// The start fetched the catalogue and swapped both lists in
		for (int i = 0; i < 100 && prefs.getLong("tiledbDate", 0) == 0; i++)
			idle(1, 50);
		assertTrue("the catalogue was not refreshed", prefs.getLong("tiledbDate", 0) > 0);
		assertNotNull(AppInfoDatabase.getInstance().queryApp("Campania"));
		MapnikInterface.size = 1024;
		map.findViewById(ResourceIds.buttonGrid).performClick();
		idle();
		// The grid's tiles take their states when they are drawn; a locked tile shows the lock
		Bitmap grid = screen(map);
		DownloadableTile first = tile(fragment, "8-136.0-94.0"), second = tile(fragment, "8-136.0-95.0"), locked = tile(fragment, "8-137.0-96.0");
		assertEquals(TileState.CAN_BE_DOWNLOADED, second.state);
		assertEquals(TileState.IS_BLOCKED_FOR_INAPP, locked.state);
		assertTrue("the locked tile shows no lock", showsLock(grid, fragment, locked));
		assertFalse(showsLock(grid, fragment, second));

		// Two tiles selected and downloaded
		tap(fragment, first);
		tap(fragment, second);
		map.findViewById(ResourceIds.inizia_download).performClick();
		finishDownload(fragment);
		for (String file : new String[] {"VTiles/8-136.0-94.0.GEC", "VTiles/8-136.0-95.0.GEC", "Rtiles/5-17.0-11.0.GECRE",
				"Rtiles1/5-17.0-11.0.GECRE", "OTiles/8-136.0-94.0.GECRE", "OTiles/8-136.0-95.0.GECRE", "ETiles/lazio/8-136.0-95.0.GECRE"})
			assertTrue(file, new File(AppConstants.assetsDir, file).isFile());
		assertEquals(TileState.IS_ALREADY_DOWNLOADED, first.state);
		assertEquals(TileState.IS_ALREADY_DOWNLOADED, second.state);
		assertFalse("the map library's tile cache was kept", cached.exists());

		// Zoomed in on the edge, nothing is drawn where the catalogue has no tile (left)
		// and the chart over the downloaded tile (right)
		for (int i = 7; i < 13; i++) {
			map.findViewById(ResourceIds.zoom_in_imagebutton).performClick();
			idle();
		}
		assertEquals(13, fragment.mapView.getZoomLevel());
		Bitmap chart = null;
		for (int i = 0; i < 50 && (chart == null || chart.getPixel(chart.getWidth() - 60, 200) != RENDERER); i++) {
			chart = screen(map);
			idle(1, 50);
		}
		save(chart, "target/tiles.png");
		assertNotEquals(RENDERER, chart.getPixel(60, 200));
		assertEquals(RENDERER, chart.getPixel(chart.getWidth() - 60, 200));

		// The first tile, downloaded, selected and marked again, is deleted with its overlay
		map.findViewById(ResourceIds.buttonGrid).performClick();
		idle();
		screen(map);
		first = tile(fragment, "8-136.0-94.0");
		tap(fragment, first);
		tap(fragment, first);
		assertTrue(first.markedForDeletion);
		map.findViewById(ResourceIds.inizia_download).performClick();
		finishDownload(fragment);
		assertFalse(new File(AppConstants.vTilesDir, "8-136.0-94.0.GEC").exists());
		assertFalse(new File(AppConstants.oTilesDir, "8-136.0-94.0.GECRE").exists());
		assertTrue(new File(AppConstants.vTilesDir, "8-136.0-95.0.GEC").exists());
	}

	/** The tile of the download grid with that name. */
	private static DownloadableTile tile(MapFragment fragment, String name) {
		for (Object item : fragment.visibleItems)
			if (((DownloadableTile) item).tile.toString().equals(name))
				return (DownloadableTile) item;
		throw new AssertionError("no tile " + name + " on the grid");
	}

	/** Whether the tile's square, where it is on the screen, holds the red of the lock placeholder. */
	private static boolean showsLock(Bitmap screen, MapFragment fragment, DownloadableTile tile) {
		MapView mapView = fragment.mapView;
		BoundingBoxE6 box = tile.tile.getBoundingBox();
		Point nw = mapView.getProjection().toPixels(new GeoPoint(box.getLatNorthE6(), box.getLonWestE6()), null);
		Point se = mapView.getProjection().toPixels(new GeoPoint(box.getLatSouthE6(), box.getLonEastE6()), null);
		Rect shown = mapView.getProjection().getIntrinsicScreenRect();
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		for (int x = Math.max(nw.x, shown.left) + 1; x < Math.min(se.x, shown.right); x++)
			for (int y = Math.max(nw.y, shown.top) + 1; y < Math.min(se.y, shown.bottom); y++) {
				int pixel = screen.getPixel(x - shown.left + at[0], y - shown.top + at[1]);
				if (Color.red(pixel) - Math.max(Color.green(pixel), Color.blue(pixel)) > 100)
					return true;
			}
		return false;
	}

	/** A tap in the middle of the tile. */
	private static void tap(MapFragment fragment, DownloadableTile tile) throws Exception {
		MapView mapView = fragment.mapView;
		Projection projection = mapView.getProjection();
		Point p = projection.toPixels(tile.tile.getCenter(), null);
		Rect screen = projection.getIntrinsicScreenRect();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x - screen.left, p.y - screen.top, 0);
		assertTrue(mapView.getOverlayManager().onSingleTapConfirmed(event, mapView));
		idle();
	}

	/** Waits until the downloads have ended and the map has left the download mode. */
	private static void finishDownload(MapFragment fragment) throws Exception {
		for (int i = 0; i < 300 && (fragment.downloadExecutor == null || !fragment.downloadExecutor.isTerminated() || fragment.controlsHidden); i++)
			idle(1, 50);
		assertFalse("the download did not end", fragment.controlsHidden);
		idle();
	}

	/** The screen as the user sees it. */
	private static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
