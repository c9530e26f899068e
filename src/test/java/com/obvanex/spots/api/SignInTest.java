/*
 * Tests sign-in through the tutorial's UI. Each test builds FtueActivity, pages to item 1 and taps
 * a sign-in button; for Google it answers the account picker with an account name. assertLoggedIn
 * then waits for the session and checks that the issued token maps, on the server, to the stored
 * GUID, with the expected email and sign-in type. Every test starts from a fresh process and
 * server given by ApiFixture.start.
 */
package com.obvanex.spots.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.prefs.ScreensFixture;
import com.obvanex.spots.tutorial.FtueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.SpotsStubServer;

/** Sign-in from the tutorial's sign-in page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private SpotsStubServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiFixture.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static FtueActivity signInPage() {
		// setup drives the activity through its lifecycle. Idling before and after the page change
		// lets the pager finish before the buttons are used.
		FtueActivity activity = Robolectric.buildActivity(FtueActivity.class).setup().get();
		ScreensFixture.idle(1000);
		((ViewPager) activity.findViewById(R.id.transparent_spots_pager)).setCurrentItem(1);
		ScreensFixture.idle(1000);
		return activity;
	}

	private static void signInWithGoogle(FtueActivity activity, String account) {
		activity.findViewById(R.id.login_google).performClick();
		// The Google button starts an activity for result. Replying RESULT_OK with
		// KEY_ACCOUNT_NAME is how a chosen account is returned.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
	}

	/** Logged in with the token and GUID the server issued, as the account and sign-in type given. */
	private void assertLoggedIn(String account, int type) throws Exception {
		CoreFixture.waitFor(SpotsSession::isLoggedIn);
		LoginInfo info = SpotsSession.getLoginInfo();
		// The token the server issued must map back to the GUID the app stored.
		assertEquals(info.getDecryptedUserGUID(), server.guidOf(info.getDecryptedToken()));
		assertEquals(account, info.getLoginEmail());
		assertEquals(type, info.getInitialLoginType());
	}

	@Test
	public void googleSignInEndsLoggedInWithTheIssuedTokenAndGuid() throws Exception {
		signInWithGoogle(signInPage(), "jane+spots@example.com");
		assertLoggedIn("jane+spots@example.com", LoginInfo.LOGIN_TYPE_GOOGLE);
		// the server names the user from the account in the token it got
		assertEquals("Jane+spots", SpotsSession.getLoginInfo().getFirstName());
	}

	@Test
	public void facebookSignInEndsLoggedInWithTheIssuedTokenAndGuid() throws Exception {
		signInPage().findViewById(R.id.login_facebook).performClick();
		assertLoggedIn("user@example.com", LoginInfo.LOGIN_TYPE_FACEBOOK);
	}

	@Test
	public void aRefusedTokenShowsItsMessageAndASecondTapSignsIn() throws Exception {
		FtueActivity activity = signInPage();
		// not an email address: the server refuses the token with 401
		signInWithGoogle(activity, "jane");
		// The refusal arrives asynchronously as a toast.
		CoreFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertEquals(SpotsSession.SESSION_STATE_LOGIN_ERROR, SpotsSession.getState());
		// Lets the error state settle before the second tap.
		ScreensFixture.idle(1000);

		// the second attempt starts and shows its connecting message
		signInWithGoogle(activity, "jane@example.com");
		View connecting = activity.findViewById(R.id.login_message);
		// Either condition ends the wait, so a message that never shows cannot hang the test; the
		// next line then requires it to be visible.
		CoreFixture.waitFor(() -> connecting.isShown() || SpotsSession.isLoggedIn());
		assertTrue(connecting.isShown());
		assertLoggedIn("jane@example.com", LoginInfo.LOGIN_TYPE_GOOGLE);
	}

	@Test
	public void signingInWhileTheServiceRunsRegistersForPushes() throws Exception {
		// sign-in was skipped: the service and its side panel run without a user
		ServiceController<SpotsService> service = CoreFixture.openDBAndStartService();
		try {
			signInWithGoogle(signInPage(), "jane@example.com");
			assertLoggedIn("jane@example.com", LoginInfo.LOGIN_TYPE_GOOGLE);
			// Android hands each start the app makes to the running service
			String guid = SpotsSession.getLoginInfo().getDecryptedUserGUID();
			// Each pass takes the next queued start, if any, and runs its onStartCommand with
			// flags 0 and start id 2. This repeats until the server records a push id for the
			// GUID.
			CoreFixture.waitFor(() -> {
				Intent started = shadowOf(SpotsApp.get()).getNextStartedService();
				if (started != null) {
					service.withIntent(started).startCommand(0, 2);
				}
				return !server.gcmIds(guid).isEmpty();
			});
		} finally {
			CoreFixture.stop(service);
		}
	}
}
