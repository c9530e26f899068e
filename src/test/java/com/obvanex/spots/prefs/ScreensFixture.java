/*
 * Helpers shared by the screen tests: putting the session into a signed-in state, reaching the
 * side panel window, moving the main looper's clock forward, and driving preference screens
 * through their list rows and dialogs. It also runs a throwaway loopback HTTP server for code that
 * fetches pages. tap and choose move the clock forward after acting, so callers can assert right
 * away. serve and urlOf go together: the second gives the address of a server the first started.
 */
package com.obvanex.spots.prefs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.LauncherInstanceHolder;

/**
 * Shared set-up of the screen tests (tutorial, settings, share and dialog screens).
 */
public final class ScreensFixture {

	private ScreensFixture() {
	}

	/** A user signed in with Google, as a fresh process finds one. */
	public static void signedIn() {
		// The login is saved and the session state pref set before SpotsSession.init is called, so
		// init runs with both already in place.
		SpotsSession.getLoginInfo().save(3, "user@example.com", "token", "guid", null, null);
		SpotsPrefsManager.setPref("sessionState", 7);
		SpotsSession.init();
	}

	public static SpotsLauncherWindow sidePanel() {
		return LauncherInstanceHolder.getInstance();
	}

	/** Runs the main looper's tasks due within the given time, moving the clock on. */
	public static void idle(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Taps the preference's row in the screen's list. */
	@SuppressWarnings("deprecation")
	public static void tap(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		Preference preference = activity.findPreference(key);
		// The row is found by comparing the adapter's items with the Preference object by
		// reference. Its position is passed as both position and id to performItemClick.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				// a person's next tap comes later than the side panel's animations take
				idle(1000);
				return;
			}
		}
		// Reached when no row holds the preference, for example a key this screen does not show or
		// a list that is still hidden.
		fail("no row for " + key);
	}

	/** Taps a list preference and picks the entry at the index in its dialog. */
	public static void choose(PreferenceActivity activity, String key, int index) {
		tap(activity, key);
		// tap opened the preference's choice dialog, which is the latest alert dialog, and
		// clicking the item at the index picks that entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Moves the clock 100 ms so tasks posted by the pick have run before the caller checks the
		// stored value or summary.
		idle(100);
	}

	/** A loopback HTTP server that answers every request with the status and HTML body given; its URL is urlOf. */
	public static HttpServer serve(final int status, final String body) throws IOException {
		// Port 0 lets the system choose a free port, and binding to the loopback address keeps the
		// server local; a backlog of 0 asks for the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				// The length is the byte count of the UTF-8 body, not its character count, so a
				// body with non-ASCII text still matches the declared length.
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		// With no executor set, requests are handled on the server's own dispatcher thread, so the
		// test thread keeps going while a page is served.
		server.start();
		return server;
	}

	public static String urlOf(HttpServer server) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}
}
