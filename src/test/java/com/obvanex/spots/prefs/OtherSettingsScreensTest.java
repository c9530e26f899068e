/*
 * Exercises the settings screens other than V15SpotsPrefsActivity. On the launcher settings, each
 * choice is read back from the running side panel window and from the stored prefs. The debug
 * settings only need to open with rows in their list. The fragment-based settings screen must show
 * its initial view and still respond after it is recreated. Every test starts from
 * CoreFixture.freshProcess, so no state from an earlier test carries over.
 */
package com.obvanex.spots.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsPreferencesActivity;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.util.AndroidUtils;

@RunWith(RobolectricTestRunner.class)
public class OtherSettingsScreensTest {

	@Before
	public void setUp() {
		CoreFixture.freshProcess();
	}

	@Test
	public void launcherSettingsMoveResizeAndHideTheHandle() throws Exception {
		// The service is started before the side panel is looked up, and it is stopped in finally
		// so a failing assert does not leave it running into the next test.
		ServiceController<SpotsService> service = CoreFixture.openDBAndStartService();
		try {
			SpotsLauncherWindow panel = ScreensFixture.sidePanel();
			LauncherSpotsPrefsActivity activity = Robolectric.buildActivity(LauncherSpotsPrefsActivity.class).setup().get();

			// Index 2 is the third position entry; the panel must report the same index and the
			// summary must show that entry's label.
			ScreensFixture.choose(activity, SpotsPrefsManager.PREF_LAUNCHER_POSITION, 2);
			assertEquals(2, SpotsLauncherWindow.getLauncherPosition(panel));
			assertEquals("Right edge", activity.findPreference(SpotsPrefsManager.PREF_LAUNCHER_POSITION).getSummary());

			ScreensFixture.choose(activity, SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE, 2);
			// handle_size_small is a dp value turned into pixels. With a 1080 px display and a 30
			// px handle, the window would be 1110 wide and sit at x = 1050.
			int small = AndroidUtils.getDpToPx(activity.getResources().getInteger(R.integer.handle_size_small));
			WindowManager.LayoutParams handle = (WindowManager.LayoutParams) SpotsLauncherWindow.getOverlay(panel).getLayoutParams();
			assertEquals(SpotsApp.getDisplayWidth() + small, handle.width);
			// On the right edge only the handle's own width shows.
			assertEquals(SpotsApp.getDisplayWidth() - small, handle.x);
			// The pick at index 2 is stored as the string "2"; the default "1" makes sure the
			// value comes from the store.
			assertEquals("2", SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_LAUNCHER_HANDLE_SIZE, "1"));

			// A tap flips this check-box preference, and the panel hides its handle right away.
			ScreensFixture.tap(activity, SpotsPrefsManager.PREF_HIDE_LAUNCHER_HANDLE);
			assertTrue(SpotsLauncherWindow.isHandleHidden(panel));
		} finally {
			CoreFixture.stop(service);
		}
	}

	@Test
	public void debugSettingsOpenOnThePreferences() {
		DebugLauncherPrefsActivity activity = Robolectric.buildActivity(DebugLauncherPrefsActivity.class).setup().get();
		// Only checks that the screen builds its preferences and fills the list; nothing is
		// changed.
		assertNotNull(activity.findPreference(SpotsPrefsManager.PREF_ENABLE_LAUNCHER));
		assertTrue(activity.getListView().getAdapter().getCount() > 0);
	}

	@Test
	public void fragmentSettingsShowTheInitialViewAndSurviveARotation() {
		// setup takes the activity through create, start and resume, so the container and its
		// views exist before they are looked up.
		ActivityController<SpotsPreferencesActivity> controller = Robolectric.buildActivity(SpotsPreferencesActivity.class).setup();
		ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.preferencesContainer);
		assertTrue(container.findViewById(R.id.moreSettingsView).isShown());

		// Turning the phone rebuilds the screen with its fragment.
		controller.recreate();
		// After recreate, get returns the new instance, so the button below belongs to the rebuilt
		// screen and its click listener must be set up again.
		SpotsPreferencesActivity activity = controller.get();
		activity.findViewById(R.id.finishButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
