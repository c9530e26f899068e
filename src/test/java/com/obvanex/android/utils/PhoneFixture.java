/*
 * Gives each test a phone whose contacts, call log and SMS are rows in an in-memory SQLite
 * provider, and starts the app's data layer on top of it. Tests insert rows through the app's
 * ContentResolver, and each insert notifies observers of its URI. settle then runs the work that
 * both threads queued in reply, and feed or records return what a feed provider answered. Calls go
 * in this order: the constructor (fresh process, provider registered), inserts, start, more
 * inserts with settle, reads, and finally after stops the service and the provider.
 */
package com.obvanex.android.utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.data.SpotsFeedsManager;
import com.obvanex.spots.ui.UIItemData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture, used as a JUnit rule: a fresh process of the app (CoreFixture.freshProcess) on a
 * phone whose contacts, call log and SMS live in a small SQLite-backed content provider, and the
 * app's data layer started the way the program starts it (SpotsService, its background thread,
 * SpotsDataManager.initData, the launcher's feed providers). What a test started stops when it ends.
 */
public class PhoneFixture extends ExternalResource {

	/** Stands in for the device's contacts, call log and SMS providers: one table each. */
	public static class PhoneProvider extends ContentProvider {
		/**
		 * Created in onCreate and closed in shutdown, so it lives as long as one rule instance.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Column names are the ContactsContract Phone keys used by addContact, with data1 as
			// Phone.NUMBER. Each row is one number, so a contact with two numbers has two rows
			// that share contact_id.
			db.execSQL("CREATE TABLE phones (contact_id INTEGER, lookup TEXT, display_name TEXT, photo_thumb_uri TEXT, "
					+ "times_contacted INTEGER, data1 TEXT, is_primary INTEGER)");
			db.execSQL("CREATE TABLE calls (number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
			db.execSQL("CREATE TABLE sms (address TEXT, type INTEGER, date INTEGER)");
			return true;
		}

		static String table(Uri uri) {
			String authority = uri.getAuthority();
			return authority.equals("com.android.contacts") ? "phones" : authority.equals("call_log") ? "calls" : "sms";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection, args and order pass straight to SQLite, so any column the app
			// asks for must exist in these tables.
			return db.query(table(uri), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(table(uri), null, values);
			// Without this notification, content observers on the URI would never learn of rows
			// added after start.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public void shutdown() {
			db.close();
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public final Context app = SpotsApp.get();
	ContentProviderController<PhoneProvider> provider;
	ServiceController<SpotsService> service;

	/**
	 * JUnit builds a new test instance, and with it this rule, for every test, so each test begins
	 * in a fresh process.
	 */
	public PhoneFixture() {
		CoreFixture.freshProcess();
		ProviderInfo info = new ProviderInfo();
		// One provider is registered under three authorities, and table() tells them apart again.
		info.authority = "com.android.contacts;call_log;sms";
		provider = Robolectric.buildContentProvider(PhoneProvider.class).create(info);
		// numbers without a country code are read as US numbers
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
	}

	/**
	 * Inserting the same id twice adds a second number for that contact. The lookup key is derived
	 * from the id (id 2 gives "key2"). IS_PRIMARY is 0, so no number is marked primary.
	 */
	public void addContact(long id, String name, int timesContacted, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.LOOKUP_KEY, "key" + id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.TIMES_CONTACTED, timesContacted);
		v.put(Phone.NUMBER, number);
		v.put(Phone.IS_PRIMARY, 0);
		app.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/**
	 * Every call gets a fixed duration of 10.
	 */
	public void addCall(String number, int type, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.DURATION, 10);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	public void addSms(String address, int type, long date) {
		ContentValues v = new ContentValues();
		v.put(Telephony.Sms.ADDRESS, address);
		v.put(Telephony.Sms.TYPE, type);
		v.put(Telephony.Sms.DATE, date);
		app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
	}

	/** An app the launcher lists and opens, with an icon. */
	public static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packages = shadowOf(SpotsApp.get().getPackageManager());
		packages.installPackage(info);
		packages.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	/** Opens the DB and starts SpotsService as the app does, then lets both threads settle. */
	public void start() {
		// Kept so that after can stop the service. It stays null when start was never called.
		service = CoreFixture.openDBAndStartService();
		settle();
	}

	/** Runs what the background and main threads have queued, a few rounds as each posts to the other. */
	public static void settle() {
		// Five rounds cover a few hand-offs between the threads. Work that is still being posted
		// after the fifth round stays queued.
		for (int i = 0; i < 5; i++) {
			Handler handler = SpotsBackgroundThread.getHandler();
			// The handler is null, or its thread is dead, before the thread starts or after it
			// stops. In those cases only the main looper is run.
			if (handler != null && SpotsBackgroundThread.get().isAlive()) {
				shadowOf(handler.getLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Sets the active network's state and sends the connectivity broadcast, as the system does. */
	public void setConnected(boolean connected) {
		// Detailed state and state both follow the flag. The network is always WiFi.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
	}

	/** The records of a launcher feed ("contacts", "apps"), as the launcher window asks for them. */
	public List<SpotsFeedRecord> feed(String feedId) {
		// Asks the feed's provider with an empty filter string.
		return records(SpotsFeedsManager.getProvider(feedId), "");
	}

	/** The records the provider hands a listener for the filter, once both threads are idle. */
	public static List<SpotsFeedRecord> records(SpotsFeedProvider provider, String filter) {
		final List<SpotsFeedRecord> records = new ArrayList<SpotsFeedRecord>();
		provider.getRecords(new SpotsFeedProvider.SpotsFeedsListener() {
			@Override
			public void onFeedsReady(SpotsFeedData data) {
				// The listener may be answered more than once, and clearing first keeps only the
				// last answer. If nothing answers within settle's rounds, the returned list is
				// empty.
				records.clear();
				for (UIItemData item : data.getRecords()) {
					// Every item must be a SpotsFeedRecord, or this cast throws.
					records.add((SpotsFeedRecord) item);
				}
			}
		}, filter);
		settle();
		return records;
	}

	public static List<String> titles(List<SpotsFeedRecord> records) {
		List<String> titles = new ArrayList<String>();
		for (SpotsFeedRecord record : records) {
			titles.add(record.getTitle());
		}
		return titles;
	}

	/** Stops the service, or the background thread started alone, once the test ends. */
	@Override
	protected void after() {
		CoreFixture.stop(service);
		// Runs after the service and thread have stopped, so nothing queries the provider once its
		// database is closed.
		provider.shutdown();
	}
}
