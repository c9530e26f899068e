package com.obvanex.spots;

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
import android.view.View;

import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.SpotOverlay;

import unnamed.SpotsUpgradeManagerHolder;

/**
 * Runs the start-up parts as Android would under Robolectric: the service with its background
 * thread, and broadcasts to the manifest receivers that are enabled.
 */
final class CoreFixture {

	private CoreFixture() {
	}

	/**
	 * Starts the app again as a fresh install. SpotsPrefsManager, the crypto keys and SpotsDB are
	 * static, so the app's start for this test ran on an earlier test's preferences, and may have
	 * begun an upgrade that would open the database and start the service later on.
	 */
	static void freshStart() throws InterruptedException {
		waitFor(() -> ReflectionHelpers.getField(SpotsUpgradeManagerHolder.instance, "upgradeTask") == null);
		ReflectionHelpers.setStaticField(SpotsPrefsManager.class, "instance", null);
		Crypto.resetEncryptionParams();
		SpotsDB.close();
		SpotsApp.enableExternalReceivers(false);
		SpotsApp.get().onCreate();
		shadowOf(SpotsApp.get()).clearStartedServices();
	}

	/** Runs the main looper until done holds; the background thread runs on its own. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	static ServiceController<SpotsService> startService(Intent intent) {
		return Robolectric.buildService(SpotsService.class, intent).create().startCommand(0, 1);
	}

	static void waitForHandle() throws InterruptedException {
		waitFor(() -> handle() != null);
	}

	/** Stops the service as Settings' Exit does: then the thread ends and the database closes. */
	static void stopService(ServiceController<SpotsService> service) throws InterruptedException {
		SpotsBackgroundThread thread = SpotsBackgroundThread.get();
		service.destroy();
		thread.join(10000);
		SpotsDB.close();
	}

	static List<View> windows() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(SpotsApp.get().getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}

	/** The side panel's handle window, or null. */
	static View handle() {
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
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
			app.registerReceiver(receiver, new IntentFilter(intent.getAction()));
			receivers.add(receiver);
		}
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
		for (BroadcastReceiver receiver : receivers) {
			app.unregisterReceiver(receiver);
		}
	}
}
