package com.obvanex.spots.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.UIItemData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the data tests: starts and stops the data layer the way SpotsService does (the
 * background thread runs SpotsManager.initSpots, which runs SpotsDataManager.initData), waits on
 * its threads, and fills the device side (installed apps, recent tasks, contacts).
 */
final class DataLayerFixture {

	private DataLayerFixture() {
	}

	static void start() throws InterruptedException {
		SpotsBackgroundThread.startRunning(SpotsApp.get(), new ResultReceiver(null));
		for (int i = 0; i < 1000 && !SpotsBackgroundThread.isStarted(); i++) {
			Thread.sleep(10);
		}
		idle();
	}

	/**
	 * Stops the thread (its clean-up destroys the spots and the data manager), then leaves what a
	 * process exit leaves: a closed database, and preferences and session read again from the app.
	 */
	static void stop() throws InterruptedException {
		SpotsBackgroundThread thread = SpotsBackgroundThread.get();
		if (thread.isAlive()) {
			SpotsBackgroundThread.stopRunning();
			thread.join(10000);
		}
		SpotsDB.close();
		ReflectionHelpers.setStaticField(SpotsPrefsManager.class, "instance", null);
		SpotsSession.init();
	}

	/** Runs what is queued on the background and main threads, a few rounds as each posts to the other. */
	static void idle() {
		for (int i = 0; i < 4; i++) {
			Handler handler = SpotsBackgroundThread.getHandler();
			if (handler != null && SpotsBackgroundThread.get().isAlive()) {
				shadowOf(handler.getLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The records the provider hands a listener for the filter, once both threads are idle. */
	static List<SpotsFeedRecord> records(SpotsFeedProvider provider, String filter) {
		final List<SpotsFeedRecord> records = new ArrayList<SpotsFeedRecord>();
		provider.getRecords(new SpotsFeedProvider.SpotsFeedsListener() {
			@Override
			public void onFeedsReady(SpotsFeedData data) {
				records.clear();
				for (UIItemData item : data.getRecords()) {
					records.add((SpotsFeedRecord) item);
				}
			}
		}, filter);
		idle();
		return records;
	}

	static List<String> titles(List<SpotsFeedRecord> records) {
		List<String> titles = new ArrayList<String>();
		for (SpotsFeedRecord record : records) {
			titles.add(record.getTitle());
		}
		return titles;
	}

	static SpotsFeedRecord record(List<SpotsFeedRecord> records, String title) {
		for (SpotsFeedRecord record : records) {
			if (title.equals(record.getTitle())) {
				return record;
			}
		}
		throw new AssertionError("no record " + title + " in " + titles(records));
	}

	/** An app the launcher can open, with an icon. */
	static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packageManager = shadowOf(SpotsApp.get().getPackageManager());
		packageManager.installPackage(info);
		packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	/** The recent tasks, most recent first. */
	static void recentTasks(String... packageNames) {
		List<RecentTaskInfo> tasks = new ArrayList<RecentTaskInfo>();
		for (String packageName : packageNames) {
			RecentTaskInfo task = new RecentTaskInfo();
			task.baseIntent = new Intent().setComponent(new ComponentName(packageName, packageName + ".Main"));
			tasks.add(task);
		}
		shadowOf(SpotsApp.get().getSystemService(ActivityManager.class)).setRecentTasks(tasks);
	}

	/** Two device contacts: id, name, times contacted, number. */
	static final Object[] ANN = {1L, "Ann", 5, "2025550101"};
	static final Object[] BOB = {2L, "Bob", 1, "2025550102"};

	/** Device contacts, one phone each, on a US network. */
	static void contacts(Object[]... idNameTimesContactedNumber) {
		shadowOf(SpotsApp.get().getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
		Contacts.rows.clear();
		for (Object[] contact : idNameTimesContactedNumber) {
			Contacts.rows.add(phoneRow(contact));
		}
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** A contact saved while the data layer runs: the contacts provider tells its observers. */
	static void addContact(Object[] idNameTimesContactedNumber) {
		Contacts.rows.add(phoneRow(idNameTimesContactedNumber));
		SpotsApp.get().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		idle();
	}

	private static Object[] phoneRow(Object[] contact) {
		return new Object[] {contact[0], "key" + contact[0], contact[1], null, contact[2], contact[3], 1};
	}

	/** The contacts provider's phones; rows follow the projection AndroidContactsProvider asks for. */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
