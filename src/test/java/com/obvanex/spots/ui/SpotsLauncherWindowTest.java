/*
 * Checks the launcher's two windows as a user meets them. It covers where the handle sits and how
 * wide it is; what a pull, a fling, a back press, a ringing call or a long-press drag does; and
 * the tutorial's pages. Each test calls rig.start itself, because several tests first change a
 * setting that must be in place when the launcher starts. Results are read from the handle's
 * WindowManager.LayoutParams, the panel's visibility and the list rows the rig reports. The search
 * test also runs a SpotsStubServer and stops it in finally, so no failure leaves it running.
 */
package com.obvanex.spots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.spots.LauncherBackgroundActivity;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.AndroidUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.SpotsStubServer;

@RunWith(RobolectricTestRunner.class)
public class SpotsLauncherWindowTest {

	@Rule
	public final LauncherRig rig = new LauncherRig();

	@Test
	public void handleShowsAtTheScreenEdge() throws Exception {
		rig.start();
		WindowManager.LayoutParams handle = rig.handleParams();
		assertEquals(View.VISIBLE, rig.handle.getVisibility());
		// the window sticks out of the left edge by the normal handle width, 40 dp
		assertEquals(AndroidUtils.getDpToPx(40), handle.x + handle.width);
		// The handle window must not take key focus from the app beneath it.
		assertTrue((handle.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		assertEquals(View.GONE, rig.panel.getVisibility());

		// a short pull that ends before the first category puts it back, with no window left over the screen
		rig.pullHandleTo(60);
		assertEquals(-SpotsApp.getDisplayWidth(), rig.handleParams().x);
		assertEquals(View.VISIBLE, rig.handle.getVisibility());
		assertEquals(View.GONE, rig.panel.getVisibility());
	}

	@Test
	public void pullingTheHandleOpensTheCategoryUnderTheFinger() throws Exception {
		rig.start();
		int y = rig.handleY();
		// Done by hand rather than with drag, so the state can be checked in the middle of the
		// pull: ten moves from 20 to 200 px, 100 ms apart.
		rig.touch(rig.handle, MotionEvent.ACTION_DOWN, 5, y);
		for (int x = 20; x <= 200; x += 20) {
			rig.settle(100);
			rig.touch(rig.handle, MotionEvent.ACTION_MOVE, x, y);
		}
		// apps, contacts and favorites are laid out in three columns; the finger is on contacts
		assertEquals(View.VISIBLE, rig.panel.getVisibility());
		View categories = rig.panel.findViewById(R.id.spots_launcher_categories_container);
		assertEquals(View.VISIBLE, categories.getVisibility());
		assertEquals("CONTACTS", ((TextView) rig.handle.findViewById(R.id.title)).getText().toString());
		// the handle's outer edge keeps 30 px (move_handle_offset) ahead of the finger
		assertEquals(200 + 30, rig.handleParams().x + rig.handleParams().width);

		rig.settle(200);
		rig.touch(rig.handle, MotionEvent.ACTION_UP, 200, y);
		rig.settle(1500);
		assertTrue(rig.panelOpen());
		// Bob is expected before Alice, so the list is not in alphabetical order.
		assertEquals(Arrays.asList("Bob Jones", "Alice Smith"), rig.rows());
		assertEquals(LauncherBackgroundActivity.class.getName(), rig.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFlingOpensSearchWhereTypingFindsItemsAndWebSuggestions() throws Exception {
		SpotsStubServer server = SpotsStubServer.start(0);
		// Done before rig.start, so the launcher uses the stub server from its first request.
		server.pointAppAtMe();
		try {
			rig.start();
			rig.flingHandle();
			assertTrue(rig.panelOpen());
			// the activity behind the panel starts and shows it again
			Robolectric.buildActivity(LauncherBackgroundActivity.class, rig.nextStartedActivity()).setup();
			rig.settle(100);

			// the keyboard is open and the first keys typed reach the search box
			EditText searchBox = (EditText) rig.panel.findViewById(R.id.main_form);
			InputMethodManager keyboard = (InputMethodManager) SpotsApp.get().getSystemService(Context.INPUT_METHOD_SERVICE);
			assertTrue(shadowOf(keyboard).isSoftInputVisible());
			rig.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_J));
			rig.settle(100);
			rig.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O));
			assertEquals("jo", searchBox.getText().toString());
			// The web suggestion comes from the stub server over the network, so this waits in
			// real time as well.
			rig.waitFor(() -> rig.rows().contains("jobs"));
			// Bob Jones, with the match in red, then the web suggestion
			assertEquals(Arrays.asList("Bob Jones", "jobs"), rig.rows());
			Spanned bob = (Spanned) ((TextView) rig.row("Bob Jones").findViewById(R.id.title)).getText();
			ForegroundColorSpan[] red = bob.getSpans(0, bob.length(), ForegroundColorSpan.class);
			assertEquals(1, red.length);
			// The span covers the name's own "Jo", so the match ignores case but the text shown
			// keeps the name's capital.
			assertEquals("Jo", bob.subSequence(bob.getSpanStart(red[0]), bob.getSpanEnd(red[0])).toString());
			// ORing with 0xFF000000 sets the alpha byte to FF, so the resource colour is compared
			// as an opaque colour.
			assertEquals(SpotsApp.getResourceColor(R.color.smokey_red) | 0xFF000000, red[0].getForegroundColor());

			// an app found by search shows its icon
			searchBox.setText("no");
			rig.waitFor(() -> rig.rows().contains("Notes"));
			rig.waitFor(() -> ((ImageView) rig.row("Notes").findViewById(R.id.image)).getDrawable() != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void backClosesThePanelAndSoDoesARingingCall() throws Exception {
		rig.start();
		rig.pullHandleTo(200);
		assertTrue(rig.panelOpen());
		rig.pressBack();
		assertEquals(View.GONE, rig.panel.getVisibility());
		assertEquals(View.VISIBLE, rig.handle.getVisibility());

		rig.pullHandleTo(200);
		assertTrue(rig.panelOpen());
		// Robolectric's TelephonyManager shadow reports a ringing call; the panel is expected to
		// shut within a second while the handle stays.
		shadowOf(rig.app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING,
				"2125550111");
		rig.settle(1000);
		assertEquals(View.GONE, rig.panel.getVisibility());
		assertEquals(View.VISIBLE, rig.handle.getVisibility());
	}

	@Test
	public void aLongPressThenAVerticalDragMovesTheHandleForGood() throws Exception {
		rig.start();
		int y = rig.handleY();
		rig.touch(rig.handle, MotionEvent.ACTION_DOWN, 5, y);
		// Holds for 600 ms before moving, past the default 500 ms long-press timeout, so the drag
		// moves the handle instead of pulling it.
		rig.settle(600);
		for (int i = 1; i <= 5; i++) {
			rig.touch(rig.handle, MotionEvent.ACTION_MOVE, 5, y + 20 * i);
			rig.settle(50);
		}
		rig.touch(rig.handle, MotionEvent.ACTION_UP, 5, y + 100);
		rig.settle(1500);
		// the handle's top follows the finger, less half the item height
		int movedTo = y + 100 - 65;
		assertEquals(movedTo, rig.handleParams().y);
		assertEquals(-SpotsApp.getDisplayWidth(), rig.handleParams().x);
		assertEquals(View.GONE, rig.panel.getVisibility());

		// The new y must survive the launcher being set up again, so it is expected to be stored.
		rig.restartLauncher();
		assertEquals(movedTo, rig.handleParams().y);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void theSidePanelTutorialRunsToItsEnd() throws Exception {
		// Turns the tutorial back on before the launcher starts, because the rig's constructor
		// marked it done.
		SpotsPrefsManager.setPref("launcher_ftue_started", false);
		SpotsPrefsManager.setPref("launcher_ftue_ended", false);
		rig.start();
		// the first touch on the handle opens page 0: pull the handle across the categories
		rig.touch(rig.handle, MotionEvent.ACTION_DOWN, 5, rig.handleY());
		rig.touch(rig.handle, MotionEvent.ACTION_UP, 5, rig.handleY());
		rig.settle(1000);
		assertFtueHint(R.string.launcher_ftue_hint_0);
		// it fits the screen, NEXT whole on it, and its pictures have something to show
		View next = rig.panel.findViewById(R.id.ftue_next);
		int[] xy = new int[2];
		next.getLocationInWindow(xy);
		assertTrue(xy[0] + next.getWidth() <= SpotsApp.getDisplayWidth());
		assertTrue(((ImageView) rig.panel.findViewById(R.id.ftue_hint)).getDrawable() != null);
		// the category row, drawn above the tutorial, leaves the centred hint picture clear
		View hint = rig.panel.findViewById(R.id.ftue_hint);
		View row = rig.panel.findViewById(R.id.spots_launcher_categories_container);
		hint.getLocationInWindow(xy);
		int hintBottom = xy[1] + hint.getHeight();
		row.getLocationInWindow(xy);
		assertTrue(hintBottom <= xy[1]);
		// Pulls to 30 px short of the right edge, 1050 px on this screen, which crosses every
		// category.
		rig.pullHandleTo(SpotsApp.getDisplayWidth() - 30);
		assertFtueHint(R.string.launcher_ftue_hint_2_done);

		// page 1: fling to search
		rig.tap(rig.panel.findViewById(R.id.ftue_next));
		assertFtueHint(R.string.launcher_ftue_hint_1);
		rig.flingHandle();
		assertFtueHint(R.string.launcher_ftue_hint_2_done);

		// page 2: hold and move the handle
		rig.tap(rig.panel.findViewById(R.id.ftue_next));
		assertFtueHint(R.string.launcher_ftue_hint_2);
		int y = rig.handleY();
		rig.touch(rig.handle, MotionEvent.ACTION_DOWN, 5, y);
		// Repeats the hold-and-move from the moved-handle test, in a single 100 px step.
		rig.settle(600);
		rig.touch(rig.handle, MotionEvent.ACTION_MOVE, 5, y + 100);
		rig.settle(50);
		rig.touch(rig.handle, MotionEvent.ACTION_UP, 5, y + 100);
		rig.settle(1000);
		assertFtueHint(R.string.launcher_ftue_hint_2_done);

		// page 3: all set; closing ends the tutorial for good
		rig.tap(rig.panel.findViewById(R.id.ftue_next));
		assertFtueHint(R.string.launcher_ftue_hint_3);
		// its picture, fading in over the middle, is drawn behind the texts
		ViewGroup group = (ViewGroup) rig.panel.findViewById(R.id.launcher_ftue_group);
		// A lower child index is drawn first, so the success picture must come before the first
		// text in order to be drawn behind it.
		assertTrue(group.indexOfChild(group.findViewById(R.id.ftue_success)) < group.indexOfChild(group.findViewById(R.id.ftue_text_1)));
		rig.tap(rig.panel.findViewById(R.id.ftue_close));
		assertEquals(View.GONE, rig.panel.getVisibility());
		// The pref is read with false as the default, so the close must have written true.
		assertTrue(SpotsPrefsManager.getPref("launcher_ftue_ended", false));
		// 5/8 of 1080 px is 675 px; once the tutorial is over, a plain pull is expected to list
		// contacts.
		rig.pullHandleTo(SpotsApp.getDisplayWidth() * 5 / 8);
		assertEquals(Arrays.asList("Bob Jones", "Alice Smith"), rig.rows());
	}

	private void assertFtueHint(int hint) {
		assertEquals(rig.app.getString(hint), ((TextView) rig.panel.findViewById(R.id.ftue_hint_1)).getText().toString());
	}

	// Faults in the rules the jobs rest on

	@Test
	public void backStillClosesThePanelAfterTheLauncherIsSetUpAgain() throws Exception {
		rig.start();
		rig.restartLauncher();
		rig.pullHandleTo(200);
		rig.pressBack();
		assertFalse(rig.panelOpen());
	}

	@Test
	public void onTheRightEdgeTheHandlePullsLeftAndGoesBackRight() throws Exception {
		// Setting "2" puts the handle on the right edge; it is set before start.
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_LAUNCHER_POSITION, "2");
		rig.start();
		int handleWidth = AndroidUtils.getDpToPx(40);
		// On the right edge the window's left side sits 40 dp in from the screen's right edge.
		assertEquals(SpotsApp.getDisplayWidth() - handleWidth, rig.handleParams().x);
		// 200 px from the right edge is on contacts
		rig.drag(rig.handle, rig.handleX(), rig.handleY(), SpotsApp.getDisplayWidth() - 200, rig.handleY(), 100, 200);
		assertEquals(Arrays.asList("Bob Jones", "Alice Smith"), rig.rows());
		rig.pressBack();
		assertEquals(SpotsApp.getDisplayWidth() - handleWidth, rig.handleParams().x);
	}

	@Test
	public void theHandleSizeSettingSetsTheHandleWidth() throws Exception {
		// "0" selects the big handle size.
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE, "0");
		rig.start();
		// big is 50 dp
		assertEquals(AndroidUtils.getDpToPx(50), rig.handleParams().x + rig.handleParams().width);
	}
}
