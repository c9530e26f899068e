/*
 * Builds the phone the launcher tests run on and performs gestures on it. The constructor adds two
 * contacts, one app and a finished tutorial, start finds the panel and handle windows, and each
 * gesture helper sends MotionEvents straight into one of those windows. All waiting goes through
 * settle, which moves Robolectric's main looper on in 20 ms steps and draws the panel at each
 * step, so holds and animations follow that clock; only waitFor also sleeps in real time. The
 * touch helpers share downTime, so every gesture must begin with ACTION_DOWN.
 */
package com.obvanex.spots.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.prefs.SpotsPrefsManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.LauncherInstanceHolder;

/**
 * Test fixture, used as a JUnit rule: a phone with two contacts and one app, SpotsService started
 * as Android starts it (PhoneFixture), and touches on the two windows the launcher adds: the handle
 * and the panel. Coordinates are screen pixels.
 */
class LauncherRig extends PhoneFixture {

	final SpotsLauncherWindow launcher = LauncherInstanceHolder.getInstance();
	View panel;
	View handle;
	/**
	 * Set on each ACTION_DOWN and reused by the MOVE and UP events that follow, so that they all
	 * form one gesture.
	 */
	private long downTime;

	LauncherRig() {
		addContact(1, "Alice Smith", 2, "(212) 555-0100");
		addContact(2, "Bob Jones", 5, "212 555 0111");
		installApp("com.example.notes", "Notes");
		// the side panel's tutorial is done
		SpotsPrefsManager.setPref("launcher_ftue_started", true);
		SpotsPrefsManager.setPref("launcher_ftue_ended", true);
	}

	/** Starts SpotsService and finds the launcher's windows: the panel first, then the handle. */
	@Override
	public void start() {
		super.start();
		findWindows();
		settle(600);
	}

	private void findWindows() {
		// Relies on CoreFixture.windows() listing the panel before the handle; if that order
		// changed, every helper would touch the wrong window.
		List<View> views = CoreFixture.windows();
		panel = views.get(0);
		handle = views.get(1);
	}

	/**
	 * Takes the launcher down and sets it up again, as SpotsService does when it is stopped and
	 * started again in the same process.
	 */
	void restartLauncher() {
		SpotsLauncherWindow.destroy();
		SpotsLauncherWindow.init(app);
		findWindows();
		settle(600);
	}

	/** Closes what is open, since the launcher outlives the test, and stops the service. */
	@Override
	protected void after() {
		// Sends up to three back presses and stops once the panel is gone, so a menu over the
		// panel also closes; panel is null if start never ran.
		for (int i = 0; i < 3 && panel != null && panel.getVisibility() == View.VISIBLE; i++) {
			pressBack();
		}
		// Lets the closing animations run out before the base class stops the service.
		settle(2000);
		super.after();
	}

	/**
	 * Lets ms pass on both threads, drawing the panel each 20 ms frame as the screen would
	 * (Robolectric draws no frames, and the list's layout animation ends only in a draw).
	 */
	void settle(int ms) {
		// Rounds up to whole 20 ms steps: settle(50) runs three steps, 60 ms in all.
		for (int t = 0; t < ms; t += 20) {
			settle();
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// Draws only a visible panel that has been laid out, since createBitmap throws for a
			// zero width or height.
			if (panel != null && panel.getVisibility() == View.VISIBLE && panel.getWidth() > 0) {
				// Sets the hidden drawing time to the current clock, because views read it during
				// draw to advance their animations.
				ReflectionHelpers.setField(ReflectionHelpers.getField(panel, "mAttachInfo"), "mDrawingTime",
						SystemClock.uptimeMillis());
				panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
		settle();
	}

	/** Settles until done holds, letting real time pass for the network. */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 250 rounds, each with 20 ms of real sleep plus a 20 ms settle, so it gives up
		// after about 5 s and fails with "timed out".
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			settle(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	void touch(View window, int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses, moves in steps of stepMs to (toX, toY), and lifts after holdMs there. */
	void drag(View window, int fromX, int fromY, int toX, int toY, int stepMs, int holdMs) {
		touch(window, MotionEvent.ACTION_DOWN, fromX, fromY);
		// Makes ten MOVE steps using integer division: from 5 to 200, step 1 lands at 5 + 195 * 1
		// / 10 = 24 and step 10 lands exactly on 200.
		for (int i = 1; i <= 10; i++) {
			settle(stepMs);
			touch(window, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		}
		settle(holdMs);
		touch(window, MotionEvent.ACTION_UP, toX, toY);
		settle(1500);
	}

	/** A slow pull of the handle to x, released there. */
	void pullHandleTo(int x) {
		// Ten steps 100 ms apart plus a 200 ms hold take over a second, so the finger is slow when
		// it lifts.
		drag(handle, handleX(), handleY(), x, handleY(), 100, 200);
	}

	/** A quick swipe off the handle. */
	void flingHandle() {
		// The steps are only 10 ms apart with no hold, so the finger is still moving fast when it
		// lifts.
		drag(handle, handleX(), handleY(), SpotsApp.getDisplayWidth() * 3 / 4, handleY(), 10, 0);
	}

	/** A point on the visible strip of the handle. */
	int handleX() {
		// A negative x means the window sits off the left edge, so the visible strip is at the
		// left; otherwise the strip is at the right.
		return handleParams().x < 0 ? 5 : SpotsApp.getDisplayWidth() - 5;
	}

	int handleY() {
		return handleParams().y + 60;
	}

	WindowManager.LayoutParams handleParams() {
		return (WindowManager.LayoutParams) handle.getLayoutParams();
	}

	CustomLauncherFragmentEx fragment() {
		return SpotsLauncherWindow.getLauncherFragment(launcher);
	}

	boolean panelOpen() {
		return panel.getVisibility() == View.VISIBLE && fragment().getVisibility() == View.VISIBLE;
	}

	/** The titles of the panel list's rows on screen. */
	List<String> rows() {
		ArrayList<String> titles = new ArrayList<String>();
		// Reads only the rows the list has attached, so rows scrolled off the screen are not
		// included.
		ViewGroup list = (ViewGroup) panel.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	View row(String title) {
		ViewGroup list = (ViewGroup) panel.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
				return row;
			}
		}
		throw new AssertionError(title + " is not on the list " + rows());
	}

	/** Where a view's centre is in its window. */
	static int[] centre(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		xy[0] += view.getWidth() / 2;
		xy[1] += view.getHeight() / 2;
		return xy;
	}

	void tap(View view) {
		int[] xy = centre(view);
		touch(panel, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Holds for 60 ms, well short of a long press.
		settle(60);
		touch(panel, MotionEvent.ACTION_UP, xy[0], xy[1]);
		settle(600);
	}

	void longPress(View view) {
		int[] xy = centre(view);
		touch(panel, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Holds for 800 ms, longer than Android's default 500 ms long-press timeout.
		settle(800);
		touch(panel, MotionEvent.ACTION_UP, xy[0], xy[1]);
		settle(600);
	}

	/** A quick horizontal swipe across a row by dx. */
	void flingRow(View row, int dx) {
		int[] xy = centre(row);
		drag(panel, xy[0], xy[1], xy[0] + dx, xy[1], 10, 0);
	}

	void pressBack() {
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(1000);
	}

	Intent nextStartedActivity() {
		// Pops the oldest recorded startActivity Intent, or gives null when none is left;
		// Robolectric records these Intents without starting anything.
		return shadowOf((Application) app).getNextStartedActivity();
	}
}
