/*
 * Helpers that run the app under Robolectric much as Android would run it on a device.
 * freshProcess resets the static state that Robolectric carries over between tests. The start
 * helpers build SpotsService by hand from the intent the app asked to start, and then wait for its
 * background thread and its side panel handle. waitFor advances the main looper's clock while it
 * polls, because the work it waits on is posted to the main thread. stop ends the service or the
 * thread, joins the thread and then closes the database.
 */
package com.obvanex.spots;

import static com.google.common.util.concurrent.Uninterruptibles.joinUninterruptibly;
import static com.google.common.util.concurrent.Uninterruptibles.sleepUninterruptibly;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.ResultReceiver;
import android.view.View;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.SpotOverlay;

import unnamed.SpotsUpgradeManagerHolder;

/**
 * Runs the app as Android would under Robolectric: a fresh process for each test, the service with
 * its background thread, and broadcasts to the manifest receivers that are enabled.
 */
public final class CoreFixture {

	private CoreFixture() {
	}

	/**
	 * Robolectric builds a new application for each test but keeps the app's static state, as no
	 * device process would: the prefs manager still holds the previous test's preferences file, the
	 * session its listeners, the crypto keys, sync queue and database their old state. The app's
	 * start for this test ran on those preferences, and may have begun an upgrade that would open
	 * the database and start the service later on. Waits for it, drops the rest and loads the
	 * session again, as a fresh process does.
	 */
	public static void freshProcess() {
		// Through waitFor this asserts, so an upgrade still running after 500 rounds fails the
		// test.
		waitFor(() -> ReflectionHelpers.getField(SpotsUpgradeManagerHolder.instance, "upgradeTask") == null);
		ReflectionHelpers.setStaticField(SpotsPrefsManager.class, "instance", null);
		((List<?>) ReflectionHelpers.getField(SpotsSession.getInstance(), "stateListeners")).clear();
		Crypto.resetEncryptionParams();
		SpotsDataSynchronizer.destroy();
		SpotsDB.close();
		// Runs after the prefs, crypto, sync and database resets, so the session loads against the
		// reset state.
		SpotsSession.init();
		// Clears the record of services started so far, so getNextStartedService only sees this
		// test's requests.
		shadowOf(SpotsApp.get()).clearStartedServices();
	}

	/** A fresh process started as a fresh install: the receivers off, then the app's own start. */
	static void freshStart() {
		freshProcess();
		// Receivers are off before onCreate runs, as on a fresh install.
		SpotsApp.enableExternalReceivers(false);
		SpotsApp.get().onCreate();
	}

	/** Runs the main looper, its clock 100 ms on each round, until done holds; other threads run on their own. */
	public static void waitFor(BooleanSupplier done) {
		// At most 500 rounds of 20 ms real sleep plus 100 ms of looper time, which is about 10 s
		// real time and 50 s on the main clock. The condition is checked once more by the assert.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			sleepUninterruptibly(20, MILLISECONDS);
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Starts SpotsService as Android does for the intent; its background thread starts on its own. */
	public static ServiceController<SpotsService> startService(Intent intent) {
		// Robolectric records service starts without running them, so the service is built here:
		// flags 0, start id 1. The intent may be null.
		return Robolectric.buildService(SpotsService.class, intent).create().startCommand(0, 1);
	}

	/** Opens the database and starts SpotsService as the app does, and waits for the side panel's handle. */
	public static ServiceController<SpotsService> openDBAndStartService() {
		SpotsApp.openDBAndStartService();
		// Takes the start request SpotsApp just made. It is null if SpotsApp made none.
		ServiceController<SpotsService> service = startService(shadowOf(SpotsApp.get()).getNextStartedService());
		waitForHandle();
		return service;
	}

	/** Starts the background thread alone, as SpotsService does, and waits until the data layer is set up. */
	public static void startThread() {
		SpotsBackgroundThread.startRunning(SpotsApp.get(), new ResultReceiver(null));
		waitForThread();
	}

	/**
	 * Waits until the background thread has set up the data layer. The main looper waits too: the
	 * service hears of it on the next idle.
	 */
	static void waitForThread() {
		// Polls for up to 1000 × 10 ms, about 10 s, and then returns without failing. Callers go
		// on even if the thread never started.
		for (int i = 0; i < 1000 && !SpotsBackgroundThread.isStarted(); i++) {
			sleepUninterruptibly(10, MILLISECONDS);
		}
	}

	static void waitForHandle() {
		// The handle is added on the main thread, so it has to be waited for with waitFor, which
		// runs the main looper.
		waitFor(() -> handle() != null);
	}

	/**
	 * Stops the service as Settings' Exit does, or with null the background thread started alone;
	 * then the thread ends and the database closes.
	 */
	public static void stop(ServiceController<SpotsService> service) {
		// Read before stopping, so the join waits on the thread that was running.
		SpotsBackgroundThread thread = SpotsBackgroundThread.get();
		if (service != null) {
			service.destroy();
		} else {
			SpotsBackgroundThread.stopRunning();
		}
		// The join waits at most 10 s. The database closes only after that, so the thread has
		// finished with it.
		joinUninterruptibly(thread, 10, SECONDS);
		SpotsDB.close();
	}

	public static List<View> windows() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(SpotsApp.get().getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	/** The side panel's handle window, or null. */
	static View handle() {
		// Returns the first SpotOverlay found among the added windows.
		for (View view : windows()) {
			if (view instanceof SpotOverlay) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Delivers the broadcast to the manifest receivers the package manager resolves, which leaves
	 * out disabled ones (Robolectric itself registers none of them).
	 */
	static void broadcast(Intent intent) throws Exception {
		Context app = SpotsApp.get();
		List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			// Each resolved receiver is created by reflection from its class name, so it needs a
			// public no-argument constructor.
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
			app.registerReceiver(receiver, new IntentFilter(intent.getAction()));
			receivers.add(receiver);
		}
		app.sendBroadcast(intent);
		// Delivery runs on the main looper. Unregistering afterwards keeps these instances from
		// also receiving the next broadcast.
		ShadowLooper.idleMainLooper();
		for (BroadcastReceiver receiver : receivers) {
			app.unregisterReceiver(receiver);
		}
	}
}
