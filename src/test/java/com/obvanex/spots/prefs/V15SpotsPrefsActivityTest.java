/*
 * Drives V15SpotsPrefsActivity, which shows an initial view first and switches to the preference
 * list when More settings is tapped. Back returns from the list to the initial view and only then
 * finishes with RESULT_OK. Each preference is checked against what it changes: the stored pref and
 * its summary, the side panel window, the session or the running service. Other tests cover logout
 * handing over to the tutorial's sign-in page, a closed screen ignoring a later logout, a
 * logged-out user landing straight on the list, Exit closing the app, and restarting the side
 * panel tutorial. Every test starts from CoreFixture.freshProcess.
 */
package com.obvanex.spots.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.receivers.DeviceBootReceiver;
import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.ui.SpotsLauncherWindow;

@RunWith(RobolectricTestRunner.class)
public class V15SpotsPrefsActivityTest {

	@Before
	public void setUp() {
		CoreFixture.freshProcess();
	}

	/** Opens the settings and taps "More settings". */
	private static V15SpotsPrefsActivity openList() {
		// setup leaves the activity resumed. The More settings tap switches to the list, and one
		// second of clock lets that switch finish before any row is tapped.
		V15SpotsPrefsActivity activity = Robolectric.buildActivity(V15SpotsPrefsActivity.class).setup().get();
		activity.findViewById(R.id.moreSettingsView).performClick();
		ScreensFixture.idle(1000);
		return activity;
	}

	private static void back(Activity activity) {
		// Only a key-down is sent, and the checks after each call show the screen acts on it; the
		// idle lets the view switch or finish run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ScreensFixture.idle(1000);
	}

	@Test
	public void settingsShowInitialViewThenPreferenceList() {
		V15SpotsPrefsActivity activity = Robolectric.buildActivity(V15SpotsPrefsActivity.class).setup().get();
		View initialView = V15SpotsPrefsActivity.getPreferencesView(activity);
		assertTrue(initialView.isShown());
		// Before More settings is tapped, the list is GONE, not just covered by the initial view.
		assertEquals(View.GONE, activity.getListView().getVisibility());
		// The header shows the string in upper case, and it changes to the preferences title once
		// the list is shown.
		assertEquals(activity.getString(R.string.spots_settings).toUpperCase(),
				((TextView) activity.findViewById(R.id.header_text)).getText().toString());

		activity.findViewById(R.id.moreSettingsView).performClick();
		ScreensFixture.idle(1000);
		assertTrue(activity.getListView().isShown());
		assertEquals(View.GONE, initialView.getVisibility());
		assertEquals(activity.getString(R.string.preferences).toUpperCase(),
				((TextView) activity.findViewById(R.id.header_text)).getText().toString());
		assertNotNull(activity.findPreference(SpotsPrefsManager.PREF_LOGOUT));
		// The handle position and size belong to the launcher settings, not to this screen.
		assertNull(activity.findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION));

		// The first back only leaves the list, so the activity stays open; the second back
		// finishes it.
		back(activity);
		assertTrue(initialView.isShown());
		assertEquals(View.GONE, activity.getListView().getVisibility());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void eachPreferenceChangesTheSidePanel() throws Exception {
		// Started before the side panel is looked up and always stopped in finally, so a failing
		// assert leaves no service behind.
		ServiceController<SpotsService> service = CoreFixture.openDBAndStartService();
		try {
			SpotsLauncherWindow panel = ScreensFixture.sidePanel();
			V15SpotsPrefsActivity activity = openList();

			// Each tap flips a check-box preference. The panel state and the stored pref must both
			// follow, and the default passed to getPref is the opposite of the expected value, so
			// only a stored value passes.
			ScreensFixture.tap(activity, SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE);
			assertTrue(SpotsLauncherWindow.isHandleHidden(panel));
			assertTrue(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE, false));

			ScreensFixture.tap(activity, SpotsPrefsManager.PREF_ENABLE_LAUNCHER);
			assertFalse(SpotsLauncherWindow.isLauncherEnabled(panel));
			// Turning the launcher off hides the overlay with GONE, not just by making it
			// transparent.
			assertEquals(View.GONE, SpotsLauncherWindow.getOverlay(panel).getVisibility());
			assertFalse(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_ENABLE_LAUNCHER, true));

			// Index 1 of the items-per-row list stores "4" and shows "4" as its summary; the
			// default "3" would fail the check if nothing were stored.
			ScreensFixture.choose(activity, SpotsPrefsManager.PREF_ITEMS_PER_ROW, 1);
			assertEquals("4", SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_ITEMS_PER_ROW, "3"));
			assertEquals("4", activity.findPreference(SpotsPrefsManager.PREF_ITEMS_PER_ROW).getSummary());

			// Index 2 stores "2" and shows "Text". Here the stored value equals the index, unlike
			// the items-per-row list, where index 1 stores "4".
			ScreensFixture.choose(activity, SpotsPrefsManager.PREF_CLICK_A_CONTACT, 2);
			assertEquals("2", SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_CLICK_A_CONTACT, "0"));
			assertEquals("Text", activity.findPreference(SpotsPrefsManager.PREF_CLICK_A_CONTACT).getSummary());

			// Index 0 stores "0" with the label "Ask"; the default "1" makes sure the pick was
			// really stored.
			ScreensFixture.choose(activity, SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT, 0);
			assertEquals("0", SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT, "1"));
			assertEquals("Ask", activity.findPreference(SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT).getSummary());
		} finally {
			CoreFixture.stop(service);
		}
	}

	@Test
	public void logoutReturnsToTheSignInPage() throws Exception {
		// Signed in first, so the list includes the logout row.
		ScreensFixture.signedIn();
		final V15SpotsPrefsActivity activity = openList();

		ScreensFixture.tap(activity, SpotsPrefsManager.PREF_LOGOUT);
		// The test waits for the screen to finish instead of asserting right after the tap, and
		// only then checks the session and the next screen.
		CoreFixture.waitFor(() -> activity.isFinishing());
		assertTrue(SpotsSession.isLoggedOut());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FtueActivity.class.getName(), next.getComponent().getClassName());

		// The tutorial is built from the very intent the settings sent, and it must open with one
		// page in its pager: sign-in alone, with the Google button showing.
		FtueActivity signIn = Robolectric.buildActivity(FtueActivity.class, next).setup().get();
		assertEquals(1, ((ViewPager) signIn.findViewById(R.id.transparent_spots_pager)).getAdapter().getCount());
		assertTrue(signIn.findViewById(R.id.login_google).isShown());
	}

	@Test
	public void closedSettingsIgnoreALaterLogout() throws Exception {
		ScreensFixture.signedIn();
		ActivityController<V15SpotsPrefsActivity> controller = Robolectric.buildActivity(V15SpotsPrefsActivity.class).setup();
		// The settings are left with back and then taken through pause, stop and destroy, so the
		// logout below reaches a screen that is already gone.
		back(controller.get());
		controller.pause().stop().destroy();

		SpotsService.loggedOut(false);
		CoreFixture.waitFor(() -> SpotsSession.isLoggedOut());
		// Once the session reports logged out, one more second of clock gives any posted start
		// time to run, so no started activity means the closed screen really ignored the logout.
		ScreensFixture.idle(1000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void settingsOfALoggedOutUserOpenOnTheListWithoutLogout() {
		// The login type and session state of a user who has logged out, set before
		// SpotsSession.init so the session starts in that state.
		SpotsPrefsManager.setPref("loginType", 3);
		SpotsPrefsManager.setPref("sessionState", 3);
		SpotsSession.init();

		V15SpotsPrefsActivity activity = Robolectric.buildActivity(V15SpotsPrefsActivity.class).setup().get();
		// There is no More settings tap: the screen opens on the list by itself once the clock
		// moves on.
		ScreensFixture.idle(1000);
		assertTrue(activity.getListView().isShown());
		assertNull(activity.findPreference(SpotsPrefsManager.PREF_LOGOUT));
		// Exit is still offered even though logout is not.
		assertNotNull(activity.findPreference(SpotsPrefsManager.PREF_EXIT));
		// Back leaves at once: there is no initial view to go back to.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitStopsTheServiceAndClosesTheApp() {
		SpotsApp app = SpotsApp.get();
		// The database and service are started for real, so Exit has something to stop and close.
		SpotsApp.openDBAndStartService();
		// An open tutorial lets the test check that Exit closes other screens of the app as well
		// as the settings.
		FtueActivity tutorial = Robolectric.buildActivity(FtueActivity.class).setup().get();
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, SpotsService.class);
		ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));
		// The shadow activity manager reports SpotsService as running, so after Exit the screen
		// has a running service to wait for.
		activityManager.setServices(new ArrayList<RunningServiceInfo>(Collections.singletonList(running)));
		V15SpotsPrefsActivity activity = openList();

		ScreensFixture.tap(activity, SpotsPrefsManager.PREF_EXIT);
		// Exit first asks SpotsService to stop.
		assertEquals(SpotsService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		// The screen waits while the service is still running.
		ScreensFixture.idle(1500);
		assertFalse(activity.isFinishing());

		// With no running services reported, 600 ms more is enough for the screen to see the
		// service gone. Then it closes both activities, shows the closed toast, sets the
		// app-was-closed flag, disables the boot receiver and closes the database.
		activityManager.setServices(new ArrayList<RunningServiceInfo>());
		ScreensFixture.idle(600);
		assertTrue(activity.isFinishing());
		assertTrue(tutorial.isFinishing());
		assertEquals(activity.getString(R.string.spots_now_closed), ShadowToast.getTextOfLatestToast());
		assertTrue(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_APP_WAS_CLOSED, false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class)));
		assertFalse(SpotsDB.isOpened());
	}

	@Test
	public void showTutorialStartsTheSidePanelTutorial() throws Exception {
		// Started before the tap and stopped in finally, because the tutorial is shown in the side
		// panel that the service keeps.
		ServiceController<SpotsService> service = CoreFixture.openDBAndStartService();
		try {
			V15SpotsPrefsActivity activity = openList();
			ScreensFixture.tap(activity, SpotsPrefsManager.PREF_SHOW_LAUNCHER_TUTORIAL);
			SpotsLauncherWindow panel = ScreensFixture.sidePanel();
			assertTrue(SpotsLauncherWindow.isFtueActive(panel));
			// The tutorial is both active in the panel and recorded as started in prefs, and its
			// first text is shown in upper case.
			assertTrue(SpotsPrefsManager.getPref(SpotsPrefsManager.LAUNCHER_FTUE_STARTED, false));
			View tutorial = SpotsLauncherWindow.getLauncherRoot(panel).findViewById(R.id.launcher_ftue_group);
			assertTrue(tutorial.isShown());
			assertEquals(activity.getString(R.string.launcher_ftue_text_0).toUpperCase(),
					((TextView) tutorial.findViewById(R.id.ftue_text_1)).getText().toString());

			// The close button ends the tutorial; after a second of clock the panel is no longer
			// in tutorial mode and the ended flag is stored.
			tutorial.findViewById(R.id.ftue_close).performClick();
			ScreensFixture.idle(1000);
			assertFalse(SpotsLauncherWindow.isFtueActive(panel));
			assertTrue(SpotsPrefsManager.getPref(SpotsPrefsManager.LAUNCHER_FTUE_ENDED, false));
		} finally {
			CoreFixture.stop(service);
		}
	}
}
