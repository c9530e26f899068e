/*
 * Runs the whole app start from its manifest, step by step, and records it as console lines and
 * PNG files. The stub server goes first so the app talks to it. Then come the launcher activity
 * and the activity it opens, each drawn to its own PNG by save. Then comes the service, whose
 * added windows are drawn together into one screen image at their layout offsets. step prints
 * every line, and write stores every image.
 */
package com.obvanex.spots;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import stubserver.SpotsStubServer;

/**
 * Starts Spots the way Android would, with Robolectric as the host: the stand-in server, then the
 * app from its manifest (the application, the launcher activity and what it opens, the service
 * with the side panel). Prints a line per step and saves a PNG of each activity, and one of what
 * the screen shows of the side panel's windows, under target/screens/. Asserts nothing; run on demand:
 * mvn -q test -Dtest=SpotsStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotsStart {
	/**
	 * Views already saved as activity images are left out of the screen image.
	 */
	private final List<View> saved = new ArrayList<View>();

	@Test
	public void start() throws Exception {
		SpotsStubServer server = SpotsStubServer.start(0);
		server.pointAppAtMe();
		step("stand-in server at " + server.baseUrl());
		SpotsApp app = SpotsApp.get();
		step("application " + app.getClass().getName() + " created from the manifest");

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first launcher activity of the app's own package. get(0) throws if the package
		// has none.
		main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
		Activity activity = startActivity(main);
		// Five seconds on the main clock let the launcher activity's delayed start of the next
		// activity run.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only one hop is followed: the activity the launcher opened, if there is one.
		if (next != null) {
			startActivity(next);
		}

		// The tutorial starts the service once it is done; a first run has not got that far.
		Intent service = shadowOf(app).getNextStartedService();
		ServiceController<SpotsService> controller = CoreFixture
				.startService(service != null ? service : new Intent(app, SpotsService.class));
		CoreFixture.waitForHandle();
		step("SpotsService started: background thread ready, side panel handle shown");
		// What the screen shows of the windows the app added, each at its own x and y.
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (View window : CoreFixture.windows()) {
			if (!saved.contains(window) && window.getVisibility() == View.VISIBLE) {
				// The cast requires each window to have been added with
				// WindowManager.LayoutParams.
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
				// Saving and restoring the canvas keeps one window's translation from shifting the
				// next window.
				canvas.save();
				canvas.translate(lp.x, lp.y);
				window.draw(canvas);
				canvas.restore();
				step("window " + window.getClass().getSimpleName() + " at " + lp.x + "," + lp.y);
			}
		}
		write(screen, "screen");

		CoreFixture.stop(controller);
		server.stop();
		step("stopped");
	}

	private Activity startActivity(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		step("activity " + type.getName() + " shown");
		save(activity.getWindow().getDecorView(), type.getSimpleName());
		return activity;
	}

	private void save(View view, String name) throws IOException {
		// Runs pending main-thread work first, so the view has been laid out before it is drawn.
		ShadowLooper.idleMainLooper();
		// Bitmap.createBitmap rejects a zero size, so a view that was never laid out still gives a
		// 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		saved.add(view);
		write(bitmap, name);
	}

	private static void write(Bitmap bitmap, String name) throws IOException {
		// The path is relative to the working directory, and mkdirs creates target/screens on the
		// first write.
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		step("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	private static void step(String line) {
		System.out.println("[start] " + line);
	}
}
