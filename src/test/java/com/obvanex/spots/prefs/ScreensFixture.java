package com.obvanex.spots.prefs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.db.SpotsDB;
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

	/**
	 * Robolectric builds a new application for each test but keeps the app's static state, as no
	 * device process would: the prefs manager would still hold the previous test's preferences file,
	 * the session its listeners, the database and the service flag their old state. Drop those and
	 * load the session again, as a fresh process does.
	 */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(SpotsPrefsManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SpotsService.class, "running", false);
		((List<?>) ReflectionHelpers.getField(SpotsSession.getInstance(), "stateListeners")).clear();
		SpotsDB.close();
		SpotsSession.init();
	}

	/** A user signed in with Google, as a fresh process finds one. */
	public static void signedIn() {
		SpotsSession.getLoginInfo().save(3, "user@example.com", "token", "guid", null, null);
		SpotsPrefsManager.setPref("sessionState", 7);
		SpotsSession.init();
	}

	/** Starts the service the way the app does and waits until its side panel is up. */
	public static ServiceController<SpotsService> startSidePanel() throws Exception {
		SpotsApp.openDBAndStartService();
		ServiceController<SpotsService> service = Robolectric.buildService(SpotsService.class).create();
		waitFor(() -> SpotsLauncherWindow.getLauncherFragment(sidePanel()) != null);
		return service;
	}

	/** Stops the service and waits for its background thread to end. */
	public static void stopSidePanel(ServiceController<SpotsService> service) throws InterruptedException {
		SpotsBackgroundThread thread = SpotsBackgroundThread.get();
		service.destroy();
		thread.join(10000);
		idle(1000);
	}

	public static SpotsLauncherWindow sidePanel() {
		return LauncherInstanceHolder.getInstance();
	}

	/** Runs the main looper's tasks due within the given time, moving the clock on. */
	public static void idle(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits for work on other threads (async tasks, the background thread) while running the main looper. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
			idle(100);
		}
		fail("timed out");
	}

	/** Taps the preference's row in the screen's list. */
	@SuppressWarnings("deprecation")
	public static void tap(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		Preference preference = activity.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				// a person's next tap comes later than the side panel's animations take
				idle(1000);
				return;
			}
		}
		fail("no row for " + key);
	}

	/** Taps a list preference and picks the entry at the index in its dialog. */
	public static void choose(PreferenceActivity activity, String key, int index) {
		tap(activity, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle(100);
	}

	/** A loopback HTTP server that answers every request with the status and HTML body given; its URL is urlOf. */
	public static HttpServer serve(final int status, final String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static String urlOf(HttpServer server) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}
}
