/*
 * Checks what AddToFavoritesActivity does with an incoming share. A web link is fetched from a
 * local test server and the page title is reported in a toast, and an error status is reported
 * with an apology instead. A non-web link is refused at once, and a share with no text or an
 * intent with no action just closes. Every case ends with the activity finishing, so no invisible
 * screen is left open.
 */
package com.obvanex.spots.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.prefs.ScreensFixture;
import com.obvanex.spots.ui.AddToFavoritesActivity;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class AddToFavoritesActivityTest {

	@Before
	public void setUp() {
		CoreFixture.freshProcess();
	}

	/** What a browser sends when its page is shared with Spots. */
	private static AddToFavoritesActivity share(Intent intent) {
		// setup runs create, start and resume with the given intent as the one that started the
		// activity.
		return Robolectric.buildActivity(AddToFavoritesActivity.class, intent).setup().get();
	}

	private static Intent text(String text) {
		// A plain-text ACTION_SEND with the link in EXTRA_TEXT.
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	@Test
	public void sharedWebLinkGetsItsPageTitle() throws Exception {
		// The title holds an HTML entity, and the toast must show it decoded, with "&amp;" turned
		// into "&".
		HttpServer server = ScreensFixture.serve(200, "<html><head><title>Tom &amp; Jerry</title></head><body></body></html>");
		try {
			final AddToFavoritesActivity activity = share(text(ScreensFixture.urlOf(server) + "cartoons"));
			// The toast only appears after the request completes, so the test waits for the screen
			// to finish before reading it.
			CoreFixture.waitFor(() -> activity.isFinishing());
			assertEquals("Got title Tom & Jerry", ShadowToast.getTextOfLatestToast());
		} finally {
			// stop(0) shuts the server down without waiting for exchanges still in progress.
			server.stop(0);
		}
	}

	@Test
	public void pageThatCannotBeReadIsReported() throws Exception {
		// A 404 with a title in the body still counts as a failure; the page's title is not used.
		HttpServer server = ScreensFixture.serve(404, "<html><head><title>Not Found</title></head></html>");
		try {
			final AddToFavoritesActivity activity = share(text(ScreensFixture.urlOf(server) + "gone"));
			CoreFixture.waitFor(() -> activity.isFinishing());
			assertEquals("Sorry, We could not fetch data for the given page", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void nonWebLinkIsRefused() {
		AddToFavoritesActivity activity = share(text("ftp://example.com/file"));
		// A non-web link finishes the screen during setup, with no network request and no waiting.
		assertTrue(activity.isFinishing());
		// The expected text matches the shown message exactly, double space included.
		assertEquals("Sorry,  You can only add browser URLs to Spots", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWithoutALinkCloses() {
		// A share with no text at all, and a start with no action, leave no invisible screen behind.
		assertTrue(share(new Intent(Intent.ACTION_SEND).setType("text/plain")).isFinishing());
		assertTrue(share(new Intent()).isFinishing());
	}
}
