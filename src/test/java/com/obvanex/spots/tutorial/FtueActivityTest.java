/*
 * Walks FtueActivity, the first-run screen. Its main pager shows the tutorial on page 0 and
 * sign-in on page 1, and inside the tutorial a back pager and a front pager stay on the same page.
 * Tests page through the tutorial with the skip button and with a swipe, skip sign-in, open the
 * screen for a logged-out user, and sign in against a local server that refuses, checking that a
 * closed instance no longer answers. Each test starts from CoreFixture.freshProcess.
 */
package com.obvanex.spots.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.ScreensFixture;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.prefs.V15SpotsPrefsActivity;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class FtueActivityTest {

	@Before
	public void setUp() {
		CoreFixture.freshProcess();
	}

	private FtueActivity open() {
		FtueActivity activity = Robolectric.buildActivity(FtueActivity.class).setup().get();
		// One second of clock lets the opening animations run before a test acts.
		ScreensFixture.idle(1000);
		return activity;
	}

	private static ViewPager mainPager(FtueActivity activity) {
		return (ViewPager) activity.findViewById(R.id.transparent_spots_pager);
	}

	@Test
	public void tutorialPagesThroughToSignIn() {
		// Skip is tapped at once, before the first page's animation has started
		FtueActivity activity = Robolectric.buildActivity(FtueActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.ftue_title);
		assertEquals(activity.getString(R.string.ftue_main_title_favorites), title.getText().toString());

		View skip = activity.findViewById(R.id.popup_tutorial_skip);
		skip.performClick();
		ScreensFixture.idle(1000);
		// One skip moves both tutorial pagers together to index 1, and the title follows them.
		assertEquals(1, FtueActivity.getBackPager(activity).getCurrentItem());
		assertEquals(1, FtueActivity.getFrontPager(activity).getCurrentItem());
		assertEquals(activity.getString(R.string.ftue_main_title_phone), title.getText().toString());
		skip.performClick();
		ScreensFixture.idle(1000);
		assertEquals(activity.getString(R.string.ftue_main_title_messages), title.getText().toString());
		// While the tutorial pages change, the main pager stays on its tutorial page, 0.
		assertEquals(0, mainPager(activity).getCurrentItem());
		// its two pictures lie on the page
		TutorialPageView messages = (TutorialPageView) FtueActivity.getFrontPager(activity).getChildAt(2);
		for (View picture : new View[] { messages.getFirstAnimatedImage(), messages.getSecondAnimatedImage() }) {
			// A picture's top plus its translation Y is where it is drawn; 0 or more means it has
			// not been pushed above the page.
			assertTrue(picture.getTop() + ViewHelper.getTranslationY(picture) >= 0);
		}
		// On the last tutorial page the laptop and login pictures fade out.
		assertEquals(0f, ViewHelper.getAlpha(activity.findViewById(R.id.ftue_laptop_image)), 0f);

		// From the last tutorial page Next moves on to sign-in, which counts as having seen the tutorial.
		skip.performClick();
		ScreensFixture.idle(1000);
		// Only this third skip moves the main pager to sign-in, and the skip button is then GONE.
		assertEquals(1, mainPager(activity).getCurrentItem());
		assertTrue(activity.findViewById(R.id.login_google).isShown());
		assertEquals(View.GONE, skip.getVisibility());
		assertTrue(SpotsPrefsManager.getPref("mainFTUEShown", false));
	}

	@Test
	public void aSwipeAcrossTheMiddleOfTheScreenTurnsThePage() {
		FtueActivity activity = open();
		View overlay = activity.findViewById(R.id.transp_container);
		long down = SystemClock.uptimeMillis();
		// Eleven events are sent: down at 90% of the width, nine moves of 8% each, then up at 10%,
		// all at half the height. With a 1000 px overlay, x goes 900, 820, and so on down to 100,
		// a right-to-left swipe.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					overlay.getWidth() * (9 - 0.8f * i) / 10, overlay.getHeight() / 2, 0);
			overlay.dispatchTouchEvent(event);
			event.recycle();
			// The idle moves the clock 16 ms, so each event is stamped later than the one before.
			ScreensFixture.idle(16);
		}
		ScreensFixture.idle(1000);
		assertEquals(1, FtueActivity.getBackPager(activity).getCurrentItem());
		assertEquals(1, FtueActivity.getFrontPager(activity).getCurrentItem());
	}

	@Test
	public void skippingSignInOpensTheDatabaseAndStartsTheService() {
		FtueActivity activity = open();
		// Jumps straight to the sign-in page rather than paging through the tutorial.
		mainPager(activity).setCurrentItem(1);
		ScreensFixture.idle(1000);

		// The third link skips sign-in. It opens the database, starts the service, shows the
		// partial-login view and hides the main pager.
		activity.findViewById(R.id.login_third_link).performClick();
		ScreensFixture.idle(1000);
		assertTrue(SpotsDB.isOpened());
		// The service is started from the application, not the activity, so it is looked up on the
		// app's shadow.
		Intent service = shadowOf(SpotsApp.get()).getNextStartedService();
		assertEquals(SpotsService.class.getName(), service.getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_partial).getVisibility());
		assertEquals(View.GONE, mainPager(activity).getVisibility());

		// Closing from the partial-login view finishes the screen.
		activity.findViewById(R.id.popup_tutorial_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedOutUserGetsTheSignInPageAlone() {
		// What a logout leaves behind: the login type stays, the token and session are gone.
		SpotsPrefsManager.setPref("loginType", 3);
		SpotsPrefsManager.setPref("sessionState", 3);
		SpotsSession.init();

		FtueActivity activity = open();
		// The adapter holds only the sign-in page, so there is no tutorial and the skip controls
		// are GONE.
		assertEquals(1, mainPager(activity).getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.login_google).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.popup_tutorial_skip).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.login_skip_message).getVisibility());
		// For a logged-out user, the database is opened and the service started on opening, with
		// no tap needed.
		assertTrue(SpotsDB.isOpened());
		assertEquals(SpotsService.class.getName(),
				shadowOf(SpotsApp.get()).getNextStartedService().getComponent().getClassName());

		// The third link leads to the settings, opened on the preference list.
		activity.findViewById(R.id.login_third_link).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(V15SpotsPrefsActivity.class.getName(), settings.getComponent().getClassName());
		// The extra asks the settings to open on the list, and this screen stays open behind them.
		assertTrue(settings.getBooleanExtra(V15SpotsPrefsActivity.EXTRA_SHOW_SETTINGS, false));
		assertFalse(activity.isFinishing());
	}

	/** Signs in with Google on the sign-in page; returns how many toasts the answer brought (a toast shown again while it lasts counts once). */
	private static int signInWithGoogle(FtueActivity activity) throws Exception {
		mainPager(activity).setCurrentItem(1);
		ScreensFixture.idle(1000);
		// Toasts shown before the tap are counted so that only those brought by the answer are
		// counted afterwards.
		final int before = ShadowToast.shownToastCount();
		activity.findViewById(R.id.login_google).performClick();
		// The Google button starts an account picker for a result, and the test answers it with an
		// account name the way AccountManager's picker does.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
		CoreFixture.waitFor(() -> ShadowToast.shownToastCount() > before);
		ScreensFixture.idle(1000);
		// An identity-based set counts each Toast object once, so one toast shown again counts a
		// single time, whatever its equals does.
		Set<Toast> toasts = Collections.newSetFromMap(new IdentityHashMap<Toast, Boolean>());
		toasts.addAll(shadowOf(SpotsApp.get()).getShownToasts().subList(before, ShadowToast.shownToastCount()));
		return toasts.size();
	}

	@Test
	public void closedTutorialNoLongerAnswersSignIns() throws Exception {
		// Every request gets 401, so each sign-in is refused. The property points spots.server.url
		// at this server and is cleared in finally, so later tests do not see it.
		HttpServer server = ScreensFixture.serve(401, "{}");
		System.setProperty("spots.server.url", ScreensFixture.urlOf(server));
		try {
			ActivityController<FtueActivity> first = Robolectric.buildActivity(FtueActivity.class).setup();
			// The first screen, still open, reports the refusal with one toast.
			assertEquals(1, signInWithGoogle(first.get()));
			first.get().findViewById(R.id.popup_tutorial_close).performClick();
			// The first screen is closed and fully destroyed before the second one signs in.
			first.pause().stop().destroy();

			// A refused sign-in on the next tutorial shows its error once, not once more for the closed one.
			assertEquals(1, signInWithGoogle(open()));
		} finally {
			System.clearProperty("spots.server.url");
			server.stop(0);
		}
	}
}
