/*
 * Checks how the app starts: the launcher opens the tutorial, and the service brings up the
 * background thread, the data layer and the handle. Data left by versions before 19 is upgraded
 * once before the service starts, and an upgrade that fails is tried again. Reopening after Exit
 * turns the receivers back on. Each test begins with CoreFixture.freshStart, and services are
 * built by hand from the intents the app requested.
 */
package com.obvanex.spots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.events.CallLogDataEvent;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.tutorial.FtueActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshStart() {
		CoreFixture.freshStart();
	}

	@Test
	public void launcherActivityOpensTheTutorial() {
		assertTrue(SpotsApp.get() instanceof SpotsApp);
		SpotsSplashActivity splash = Robolectric.buildActivity(SpotsSplashActivity.class).setup().get();
		// Five seconds on the main clock let the splash screen start its next activity.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FtueActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serviceStartsTheBackgroundThreadTheDataLayerAndTheHandle() throws Exception {
		// The service is started with no intent.
		ServiceController<SpotsService> service = CoreFixture.startService(null);
		try {
			CoreFixture.waitForHandle();
			assertTrue(SpotsBackgroundThread.isStarted());
			assertNotNull(SpotsDataManager.getDataProvider(CallLogDataEvent.class));
			// the handle and the hidden panel, added on the main thread
			assertEquals(2, CoreFixture.windows().size());
			// Even though the data layer runs on the background thread, the handle's handler is on
			// the main looper.
			assertSame(Looper.getMainLooper(), CoreFixture.handle().getHandler().getLooper());
		} finally {
			CoreFixture.stop(service);
		}
		// Stopping the service removes both windows.
		assertTrue(CoreFixture.windows().isEmpty());
	}

	/** A signed-in user's data as a version before 19 left it: the per-account database file. */
	private static File legacyDatabase(SpotsApp app) {
		// A saved login plus latestVersionCode 15, which is below 19, is what makes the upgrade
		// check fire. The legacy file name carries the account's email.
		new LoginInfo().save(LoginInfo.LOGIN_TYPE_GOOGLE, "jane@example.com", "token", "guid", null, null);
		SpotsPrefsManager.setPref("latestVersionCode", 15);
		File legacy = app.getDatabasePath("spots_jane@example.com.db");
		legacy.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null);
		db.execSQL("CREATE TABLE events (id TEXT)");
		db.execSQL("CREATE TABLE key_value (id TEXT)");
		db.close();
		return legacy;
	}

	@Test
	public void preV19DataIsUpgradedOnceAtStartThenTheServiceStarts() throws Exception {
		SpotsApp app = SpotsApp.get();
		File legacy = legacyDatabase(app);

		app.onCreate();
		// peekNextStartedService does not consume the request, so the next line can still take it.
		CoreFixture.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(SpotsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(legacy.exists());
		assertTrue(app.getDatabasePath(SpotsApp.SPOTS_DB_FILENAME).exists());
		// The legacy events table must now be in the shared database, renamed with the account
		// suffix.
		Cursor tables = SpotsDB.query("SELECT name FROM sqlite_master WHERE name = 'events_jane@example.com'", null);
		assertEquals(1, tables.getCount());
		tables.close();
		SpotsDB.close();
		// the next start needs no upgrade
		SpotsUpgradeManager.init(app);
		// After a successful upgrade, checkForUpgrade reports nothing left to do.
		assertFalse(SpotsUpgradeManager.checkForUpgrade());
	}

	@Test
	public void aLegacyDatabaseThatCannotBeRenamedIsUpgradedAgainAtTheNextStart() throws Exception {
		SpotsApp app = SpotsApp.get();
		File legacy = legacyDatabase(app);
		// a folder holds the new name, so the rename fails
		new File(app.getDatabasePath(SpotsApp.SPOTS_DB_FILENAME), "x").mkdirs();

		app.onCreate();
		CoreFixture.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// The legacy file survives and the check still fires, so the next start upgrades again.
		assertTrue(legacy.exists());
		SpotsUpgradeManager.init(app);
		assertTrue(SpotsUpgradeManager.checkForUpgrade());
	}

	@Test
	public void afterExitReopeningTurnsTheReceiversBackOnAndShowsTheHandleAgain() throws Exception {
		SpotsApp app = SpotsApp.get();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Settings' Exit
		CoreFixture.stop(CoreFixture.openDBAndStartService());
		// The receivers are left off, as after Exit.
		SpotsApp.enableExternalReceivers(false);

		SpotsApp.openDBAndStartService();
		// openDBAndStartService has turned the receivers back on, so the boot intent resolves to a
		// receiver again.
		assertFalse(app.getPackageManager().queryBroadcastReceivers(boot, 0).isEmpty());
		ServiceController<SpotsService> service = CoreFixture.startService(shadowOf(app).getNextStartedService());
		try {
			CoreFixture.waitForHandle();
		} finally {
			CoreFixture.stop(service);
		}
	}
}
