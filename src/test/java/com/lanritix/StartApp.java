package com.lanritix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvimex.support.TilesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Starts the app as a user does, with the stand-in servers running: the launcher activity named in
 * the manifest is opened and left to run until its start-up work is over and it has opened the
 * next screen (or shown why not). Prints the tile catalogue that the start fetched and the text on
 * the screen in front, and writes a screenshot of it to target/start.png.
 *
 *     mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowZoomButtonsController.class)
public class StartApp {

	@Test
	public void startsTheApp() throws Exception {
		// The stand-in servers first, so that the start's requests (the tile catalogue) reach them
		StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// Null when no activity declares the MAIN/LAUNCHER filter, which the assertion turns into
		// a clear failure.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		Class<? extends Activity> launcherClass = activityClass(launch);
		// setup() runs create, start, postCreate, resume and visible, so the start-up work has
		// already begun on return.
		Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();

		// The start-up work runs on a background thread; the launcher's progress dialog goes away
		// (a second after the work ends) once it is over.
		long end = System.currentTimeMillis() + 120000;
		// Each pass runs 100 ms of queued main-looper work, then sleeps 20 ms of real time so the
		// background thread can progress; after two minutes of wall time the loop gives up and the
		// assertions decide.
		do {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		} while (AppRun.progressShowing() && System.currentTimeMillis() < end);

		Activity front = launcher;
		// Robolectric only records startActivity, so the next screen must be built by hand; the
		// recorded intent is handed back once.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		if (next != null) {
			front = Robolectric.buildActivity(activityClass(next), next).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		List<Dialog> dialogs = dialogsOf(front);
		// The tile catalogue that the start fetched (its download ends after the start-up work)
		SharedPreferences prefs = context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		// At most 100 polls, about 10 s of looper time, for a non-zero tiledbDate, which is taken
		// as the sign that the catalogue was saved.
		for (int i = 0; i < 100 && prefs.getLong("tiledbDate", 0) == 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		System.out.println("Tile catalogue: " + (prefs.getLong("tiledbDate", 0) == 0 ? "not fetched"
				: "fetched, products " + TilesDatabase.getInstance().listAllTiles()));

		System.out.println("Screen: " + front.getClass().getName() + (launcher.isFinishing() ? " (launcher finished)" : ""));
		printTexts(front.getWindow().getDecorView(), "  ");
		for (Dialog dialog : dialogs) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		File png = new File("target/start.png");
		screenshot(front, dialogs, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());

		assertTrue("the launcher neither opened a screen nor showed a dialog", next != null || !dialogs.isEmpty());
	}

	/**
	 * Needs an explicit component: for an implicit intent getComponent() is null and the call
	 * throws.
	 */
	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError("not in the build: " + intent.getComponent().getClassName(), e);
		}
	}

	/**
	 * Keeps the shown dialogs whose context, unwrapped down to an Activity, is this activity and
	 * that still show, so dialogs left behind by the launcher are dropped.
	 */
	private static List<Dialog> dialogsOf(Activity activity) {
		List<Dialog> result = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context c = dialog.getContext();
			// Stops at an Activity because Activity is itself a ContextWrapper; unwrapping further
			// would pass it and never match.
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (c == activity && dialog.isShowing())
				result.add(dialog);
		}
		return result;
	}

	/**
	 * Depth first, with the indent never growing; a view that is not VISIBLE is skipped with its
	 * whole subtree.
	 */
	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				System.out.println(indent + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i), indent);
		}
	}

	/**
	 * The decor fills a display-sized bitmap and each dialog is centred on it, so a 600×400 dialog
	 * on a 1080×1920 display is drawn at (240, 760).
	 */
	private static void screenshot(Activity activity, List<Dialog> dialogs, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		layOut(decor, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : dialogs) {
			View view = dialog.getWindow().getDecorView();
			layOut(view, width, height);
			canvas.save();
			canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Lays out only a view with no size yet, which would otherwise draw nothing; AT_MOST lets a
	 * dialog keep its wrapped size within the display.
	 */
	private static void layOut(View view, int width, int height) {
		if (view.getWidth() > 0 && view.getHeight() > 0)
			return;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
