/*
 * Keeps a per-user SQLite cache of spot key/value data and a queue of outgoing spot sync requests,
 * routes Android events to registered listeners, and owns the device data providers and the token
 * renewal and re-login flow. A local change enters through cacheAndSyncSpotSequences: it is queued
 * as JSON in the events table, applied to the data-map table, and handed to SpotsDataSynchronizer
 * with its queue row id. onSyncCompleted removes that row. A sequence conflict in onSyncFailed
 * fetches remote changes, and onRemoteDataAvailable folds every queued request into one per spot
 * and sends it again. The static table names and queries come from initTableNames and must be
 * built before any cache read or write.
 */
package com.obvanex.spots;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.facebook.Session;
import com.obvanex.android.utils.AndroidAppsDataProvider;
import com.obvanex.android.utils.AndroidCallLogDataProvider;
import com.obvanex.android.utils.AndroidCallLogDataProvider.GetCallsListener;
import com.obvanex.android.utils.AndroidConnectionStatusProvider;
import com.obvanex.android.utils.AndroidContactsProvider;
import com.obvanex.android.utils.AndroidContactsProvider.GetAllContactsListener;
import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidPhonesScoreDataProvider;
import com.obvanex.android.utils.AndroidPhonesScoreDataProvider.GetPhoneScoreListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.android.utils.AndroidSMSLogDataProvider;
import com.obvanex.android.utils.AndroidSMSLogDataProvider.GetSMSListener;
import com.obvanex.android.utils.AppsDataEvent;
import com.obvanex.android.utils.GetAndroidAppsCallback;
import com.obvanex.spots.SpotsDataSynchronizer.OnDataSyncRequestCallback;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.api.HttpDefs;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.SpotsHttpRequestExecutor;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.api.login.RenewTokenTask;
import com.obvanex.spots.api.login.SimpleLoginCallback;
import com.obvanex.spots.api.login.SpotsLoginTask;
import com.obvanex.spots.data.AndroidContactData;
import com.obvanex.spots.data.OnSpotRemoteDataAvailableCallback;
import com.obvanex.spots.data.RemoteSpotData;
import com.obvanex.spots.data.RemoteSpotDataRequest;
import com.obvanex.spots.data.SingleSpotManager;
import com.obvanex.spots.data.SpotsGalleryData;
import com.obvanex.spots.data.SpotsGalleryItem;
import com.obvanex.spots.db.DBFields;
import com.obvanex.spots.db.DBTables;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.events.CallLogDataEvent;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;
import com.obvanex.spots.events.SMSLogDataEvent;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;
import com.obvanex.spots.util.SpotsDataUtils;
import com.obvanex.spots.util.log.LogUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidEventDispatchTask;
import unnamed.SpotsDataManagerHolder;

/**
 * A single shared instance, reached through getInstance, holds the listener and provider maps and
 * the login state. It implements the three callback interfaces so it can be passed directly to the
 * synchronizer, the login tasks and the remote data fetch.
 */
public class SpotsDataManager implements OnDataSyncRequestCallback, SimpleLoginCallback, 
OnSpotRemoteDataAvailableCallback {

	private RenewTokenTask renewTokenTask;
	/**
	 * Holds the provider token between obtaining it and startLoginTask, which passes it to the
	 * login task and then sets it back to null.
	 */
	private String pendingToken;
	/**
	 * renewingToken is set by renewToken and cleared by either login callback. reloginInProgress
	 * keeps startRelogin from starting a second re-login. Together they tell the login callbacks
	 * which flow a result belongs to.
	 */
	private boolean reloginInProgress, renewingToken;
	
	/**
	 * Every static helper in this class reaches the shared maps and login fields through this
	 * accessor.
	 */
	private static SpotsDataManager getInstance() {
	   return SpotsDataManagerHolder.getInstance();
	}
	
	/**
	 * These flags are set by createDBTables and updateDBTables. registerDataProvider reads them
	 * while initData runs, and initData resets them afterwards, so providers create or upgrade
	 * their tables only once per set of flags.
	 */
	private static boolean tablesNeedCreate = false; 
	private static boolean tablesNeedUpgrade = false; 
	/**
	 * The version pair recorded by updateDBTables and passed on to each provider's updateDbTables.
	 */
	private static int oldDbVersion, newDbVersion;
	
	/**
	 * These stay null until initTableNames runs. Until then getSpotData returns null and
	 * getAllSpot returns an empty map, because both check for an empty query first.
	 */
	private static String eventsTable; 
	private static String dataMapTable; 
	private static String spotDataQuery; 
	private static String allSpotQuery; 
	/**
	 * Set only while cacheSpotsDataInternal loops over spots, and reset to null when it finishes.
	 */
	private String currentSpotId = null;

	/**
	 * Records which provider the current re-login uses. It is passed to SpotsLoginTask and picks
	 * the analytics label after a renewal. Until a re-login runs it stays 0.
	 */
	private int loginType = 0;
	
	/**
	 * Listeners are keyed by the exact event class. invokeListeners looks up event.getClass(), so
	 * a listener registered for a superclass receives no subclass events.
	 */
	HashMap<Class, ArrayList<AndroidEventListener>> listeners = new HashMap<Class, ArrayList<AndroidEventListener>>();
	/**
	 * Most providers are keyed by the event class they serve. The phone score provider is keyed by
	 * its own class, and the lookups below must use the same key that registerDataProvider stored.
	 */
	HashMap<Class, AndroidDataProvider> providers = new HashMap<Class, AndroidDataProvider>();
	
	/**
	 * Selects a single cache row. The unique index on spot id and key, created in
	 * createLoggedInUserTables, allows at most one match.
	 */
	private static String spotKeyWhere = DBFields.FIELD_DATA_SPOT_ID + " = ? AND " + 
						             DBFields.FIELD_DATA_MAP_KEY + " = ?";
	
	private static String spotIdWhere = DBFields.FIELD_DATA_SPOT_ID + " = ?";
	
	/**
	 * The argument is ignored; construction goes through the private no-argument constructor.
	 */
	public SpotsDataManager(AndroidEventDispatchTask marker) {
		this();
	}

	private SpotsDataManager() {
	}

	/**
	 * Runs the listeners on the calling thread, unlike dispatchAndroidEvent. Returns whether any
	 * listener list exists for the event's class.
	 */
	public static boolean handleAndroidEvent(AndroidEvent event) {
		return invokeListeners(event);
	}
	
	/**
	 * The list for a class is created on first registration. There is no duplicate check, so a
	 * listener added twice is called twice per event. Always returns true.
	 */
	public static boolean addAndroidEventListener(AndroidEventListener listener, Class eventClass) {
		ArrayList<AndroidEventListener> classListeners;
		classListeners = getInstance().listeners.get(eventClass);
		if (classListeners == null) {
			classListeners = new ArrayList<AndroidEventListener>();
			getInstance().listeners.put(eventClass, classListeners);
		}
		classListeners.add(listener);
		return true;
	}
	
	/**
	 * ArrayList.remove drops only the first occurrence. An emptied list is removed from the map so
	 * invokeListeners reports false for that class again.
	 */
	public static boolean removeAndroidEventListener(AndroidEventListener listener, Class eventClass) {
		ArrayList<AndroidEventListener> classListeners;
		boolean retVal = false;
		
		classListeners = getInstance().listeners.get(eventClass);
		if (classListeners != null && classListeners.contains(listener)) {
			retVal = true;
			classListeners.remove(listener);
			if (classListeners.isEmpty()) {
				getInstance().listeners.remove(eventClass);
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Listeners always run on the spots background thread. From any other thread the event is
	 * posted as an AndroidEventDispatchTask, and the result of invokeListeners is not returned to
	 * the caller.
	 */
	public static void dispatchAndroidEvent(AndroidEvent event) {
		// we invoke the listeners on the background thread
		LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "dispatchAndroidEvent " + event.getClass().getName());
		if (Thread.currentThread().getId() == SpotsBackgroundThread.getThreadId()) {
			invokeListeners(event);
		} else {
			SpotsBackgroundThread.post(new AndroidEventDispatchTask(event));
		}
	}
	
	/**
	 * The result is true whenever a list exists for the class. Lists are never left empty in the
	 * map, because removeAndroidEventListener deletes emptied ones, so true means at least one
	 * listener ran.
	 */
	private static boolean invokeListeners(AndroidEvent event) {
		ArrayList<AndroidEventListener> classListeners;
		Class eventClass;
		boolean retVal = false;
		
		eventClass = event.getClass();
		classListeners = getInstance().listeners.get(eventClass);
		
		if (classListeners == null) {
			retVal = false;
		} else {
			retVal = true;
			for (AndroidEventListener listener : classListeners) {
				listener.onEvent(event);
			}
		}
		
		return retVal;
	}
	
	/**
	 * The order matters. The database is opened first because registerDataProvider hands its
	 * SQLiteDatabase to providers. Providers are registered before the create and upgrade flags
	 * are reset at the end, so every provider sees them.
	 */
	public static void initData() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "DataManager", "Upgrade: SpotsDataManager:initData called");
		
		SpotsDB.open(SpotsApp.get(), SpotsApp.SPOTS_DB_FILENAME);
		
		// The per-user tables are set up, and posts queued before this start sent again, only when a
		// stored token exists. Otherwise goOnline does both later.
		if (!TextUtils.isEmpty(SpotsSession.getLoginInfo().getDecryptedToken())) {
			initTableNames();
			createLoggedInUserTables();
			resyncPendingPosts();
		}
		
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Creating SpotsRemoteResources()");
		SpotsRemoteResources.init();
		
		// The event class is the map key used by the lookups below; for the phone score provider
		// the key is the provider class itself.
		registerDataProvider(ConnectionStatusChangedEvent.class, AndroidConnectionStatusProvider.class);
		registerDataProvider(AndroidReadContactEvent.class, AndroidContactsProvider.class);
		registerDataProvider(SMSLogDataEvent.class, AndroidSMSLogDataProvider.class);
		registerDataProvider(CallLogDataEvent.class, AndroidCallLogDataProvider.class);
		registerDataProvider(AppsDataEvent.class, AndroidAppsDataProvider.class);
		registerDataProvider(AndroidPhonesScoreDataProvider.class, AndroidPhonesScoreDataProvider.class);
		// destroyAll drops every listener, so the synchronizer registers again on each start.
		SpotsDataSynchronizer.init();
		
		// Resetting here, after all providers have run createDbTables or updateDbTables, keeps a
		// later initData from repeating the work.
		tablesNeedCreate = false;
		tablesNeedUpgrade = false;
	}
	
	/**
	 * The provider is built by reflection, so its class needs an accessible no-argument
	 * constructor. Table creation takes precedence over upgrade. Any exception is only logged, and
	 * the provider is then missing from the map, so later lookups for it return null.
	 */
	private static void registerDataProvider(Class eventClass, Class providerClass) {
		AndroidDataProvider provider;
		
		try {
			provider = (AndroidDataProvider)providerClass.newInstance();
			if (tablesNeedCreate)
				provider.createDbTables(SpotsDB.getSqlDatabase());
			else if (tablesNeedUpgrade)
				provider.updateDbTables(SpotsDB.getSqlDatabase(), oldDbVersion, newDbVersion);
			provider.init(SpotsApp.get());
			getInstance().providers.put(eventClass, provider);
		} catch (Exception e) {
			LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Unable to create providers: " + e.getMessage());
		}
	}
	
	/**
	 * When no contacts provider is registered this returns without calling the listener.
	 */
	public static void getAllInstalledContacts(GetAllContactsListener listener) {
		AndroidContactsProvider contactProvider;
		contactProvider = (AndroidContactsProvider)getInstance().providers.get(AndroidReadContactEvent.class);
		if (contactProvider != null)
			contactProvider.getAllContacts(listener);
	}
	
	/**
	 * Returns false when the contacts provider is missing; otherwise returns the provider's own
	 * result.
	 */
	public static boolean getContactDataByPhoneNumberAsync(String phoneNumber) {
		AndroidContactsProvider contactProvider;
		contactProvider = (AndroidContactsProvider)getInstance().providers.get(AndroidReadContactEvent.class);
		if (contactProvider == null)
			return false;
		return contactProvider.getContactByNumberAsync(phoneNumber);
	}
	
	/**
	 * Returns null when the contacts provider is missing or the provider finds no contact.
	 */
	public static AndroidContactData getContactDataByPhoneNumber(String phoneNumber) {
		AndroidContactData retVal = null;
		AndroidContactsProvider contactProvider;
		contactProvider = (AndroidContactsProvider)getInstance().providers.get(AndroidReadContactEvent.class);
		if (contactProvider != null)
			retVal = contactProvider.getContactByNumber(phoneNumber);
		return retVal;
	}
	
	/**
	 * Reads the value stored under the reserved key "sequence". For example, a stored "12" yields
	 * 12 and a missing row yields 0. A non-numeric value throws NumberFormatException.
	 */
	public static int getLatestSpotSequence(String spotId) {
		int latestSeq = 0;
		String strLatestSpotSequence = getSpotData(spotId, "sequence");
		if (strLatestSpotSequence != null)
			latestSeq = Integer.parseInt(strLatestSpotSequence);
		
		return latestSeq;
	}
	
	/**
	 * Returns the value column of the single matching row. Returns null when the table names are
	 * not initialized yet, when the query gives no cursor, or when no row matches.
	 */
	public static String getSpotData(String spotId, String key) {
		String retVal = null;
        
		if (!TextUtils.isEmpty(spotDataQuery)) {
	        Cursor cursor = SpotsDB.query(spotDataQuery, new String[]{spotId, key});
	        if (cursor != null) {
	        	if(cursor.getCount() > 0) {
	        		int index = 0;
	        		cursor.moveToNext();
	        		retVal = cursor.getString(index);
	        	}
	        	cursor.close();
	        }
		}
        
        return retVal;
	}
	
	/**
	 * Inserts a new row. cacheSpotSequence treats a result of -1 as a failed add, which includes
	 * an existing spot and key pair rejected by the unique index.
	 */
	public static long setSpotData(String spotId, String key, String value) {
	    ContentValues values = new ContentValues();
	    
	    values.put(DBFields.FIELD_DATA_SPOT_ID, spotId);
	    values.put(DBFields.FIELD_DATA_MAP_KEY, key);
	    values.put(DBFields.FIELD_DATA_MAP_VALUE, value);
	    
	    return SpotsDB.insertRecord(dataMapTable, values);
	}

	/**
	 * Uses the same condition as spotKeyWhere to remove the one row for this spot and key.
	 */
	public static int deleteSpotData(String spotId, String key) {
		return SpotsDB.deleteRecords(dataMapTable, DBFields.FIELD_DATA_SPOT_ID + " = ? AND " + DBFields.FIELD_DATA_MAP_KEY + " = ?", 
				new String[]{spotId, key});
	}
	
	/**
	 * Only records that creation is needed. Providers create their tables later in
	 * registerDataProvider, and the per-user tables are created by createLoggedInUserTables.
	 */
	public static void createDBTables(SQLiteDatabase db) {
		tablesNeedCreate = true;
	}
	
	/**
	 * Stores the version pair for registerDataProvider to pass to each provider's updateDbTables
	 * during initData.
	 */
	public static void updateDBTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		oldDbVersion = oldVersion;
		newDbVersion = newVersion;
		tablesNeedUpgrade = true;
	}
	
	
	/**
	 * The request is queued before anything else, so it stays stored even if caching or sending
	 * fails. Its row id is then passed to the synchronizer, so onSyncCompleted can delete exactly
	 * that row.
	 */
	public static void cacheAndSyncSpotSequences(RemoteSpotData... data) {
		long eventId;
		String jsonedSpots = SpotsDataUtils.convertRemoteSpotsDataToJson(data);
		
		eventId = queueSyncEvent(jsonedSpots);
		cacheSpotsDataArray(data);
		syncSpotEvents(eventId, jsonedSpots, false);
	}

	/**
	 * Wraps the varargs array in a list for cacheSpotsData.
	 */
	private static boolean cacheSpotsDataArray(RemoteSpotData[] data) {
		ArrayList<RemoteSpotData> dataArray = new ArrayList<RemoteSpotData>();
		int len = data.length;
		
		for (int i = 0; i < len; i++) {
			dataArray.add(data[i]);
		}
		return cacheSpotsData(dataArray);
	}
	
	public static boolean cacheSpotsData(List<RemoteSpotData> dataArray) {
		return getInstance().cacheSpotsDataInternal(dataArray);
	}
	
	/**
	 * Each spot is applied in its own transaction. A snapshot first deletes every cached row of
	 * the spot. Then each sequence with a positive number is applied, and the last positive number
	 * is saved under "sequence". Returns true if any add failed, across all spots.
	 */
	public boolean cacheSpotsDataInternal(List<RemoteSpotData> dataArray) {
		boolean spotCacheFailure = false;

		for (RemoteSpotData spotsData : dataArray) {
			currentSpotId = spotsData.getGuid();

			SpotsDB.beginTransaction();
		
			// Snapshot means we have to delete all cached data of the spot
			if (spotsData.isSnapshot()) {
          	  LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Got snapshot for spot " + currentSpotId +" deleting all data!");
    		  SpotsDB.deleteRecords(dataMapTable, spotIdWhere, new String[]{spotsData.getGuid()});
			}
			
			int numSequences = spotsData.getNumSequences();
			int spotSequence = 0;
			SpotSequence lastSequence = null;
			for (int j = 0; j < numSequences; j++) {
				lastSequence = spotsData.getSequence(j);
				spotSequence = lastSequence.getNumber();
				if (spotSequence > 0) {
					boolean fail = cacheSpotSequence(currentSpotId, lastSequence);
					if (!spotCacheFailure)
						spotCacheFailure = fail;
				}
			}
			
			// Stores nothing when the final sequence is not positive. For example, sequence
			// numbers [4, 0] leave spotSequence at 0, so the stored "sequence" is unchanged.
			if (lastSequence != null && lastSequence.getNumber() > 0)
				spotSequence = lastSequence.getNumber();
			
			if (spotSequence > 0) {
				// A stored value of 0 (or none) means the key does not exist yet, so it is
				// inserted; otherwise the whole value is replaced, without a JSON merge.
				if (getLatestSpotSequence(currentSpotId) == 0)
					setSpotData(currentSpotId, "sequence", String.valueOf(spotSequence));
				else
					updateSpotData(currentSpotId, "sequence", String.valueOf(spotSequence), false);
					
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Caching spot " + currentSpotId + " seq = " + spotSequence);
			}
			
			
			// Passes true even when an add failed; that failure is reported only through the
			// return value.
			SpotsDB.endTransaction(true);
		}
		
		currentSpotId = null;
		return spotCacheFailure;
	}
	
	/**
	 * Returns true only when an add failed, which is the opposite of what the name suggests. A
	 * sequence numbered 0 is skipped. Adds insert the event JSON under its object id, deletes
	 * remove that key, and updates merge their fields into the stored JSON. Other event types are
	 * ignored.
	 */
	private boolean cacheSpotSequence(String spotId, SpotSequence seq) {
		boolean addFailed = false;
		
		if (seq.getNumber() == 0)
			return false;
		
		int numEvents = seq.getNumEvents();
		SpotEvent curEvent;
		for (int i = 0; i < numEvents; i++) {
			curEvent = seq.getEvent(i);
			String eventType = curEvent.getType();
			if (SpotEvent.EVENT_TYPE_ADD.equals(eventType)) {
				long insertStatus = setSpotData(spotId, curEvent.getObjectId(), curEvent.getDataJSon());
				if (!addFailed && insertStatus == -1)
					addFailed = true;
			} else if (SpotEvent.EVENT_TYPE_DELETE.equals(eventType)) {
				deleteSpotData(spotId, curEvent.getObjectId());
			} else if (SpotEvent.EVENT_TYPE_UPDATE.equals(eventType)) {
				updateSpotData(spotId, curEvent.getObjectId(), curEvent.getDataJSon(), true);
			}
		}
		
		return addFailed;
	}
	
	/**
	 * With mergeChanges, a value that parses as a JSON object is merged into the stored one. If
	 * the value does not parse, the stored value is replaced with the raw string. Without
	 * mergeChanges the value is always replaced as a whole.
	 */
	public static long updateSpotData(String spotId, String key, String value,
			boolean mergeChanges) {
		if (mergeChanges) {
			try {				
				JSONObject newValue = new JSONObject(value);	
				return mergeSpotData(spotId, key, newValue);
			} catch (JSONException e) {
			}
		} 
		
	    ContentValues values = new ContentValues();
	    values.put(DBFields.FIELD_DATA_MAP_VALUE, value);
	    String[] whereArgs = new String[]{spotId, key};
	    
	    return SpotsDB.updateRecord(dataMapTable, values, spotKeyWhere, whereArgs);
	}
	
	/**
	 * The merge is shallow: each top-level key of the delta overwrites the stored key. For
	 * example, stored {"a":1,"b":2} merged with {"b":3,"c":4} gives {"a":1,"b":3,"c":4}. A missing
	 * row makes getSpotData return null, the JSONObject constructor throws, and -1 is returned
	 * without writing.
	 */
	private static long mergeSpotData(String spotId, String key, JSONObject delta) {
	    long retVal = -1;
	    ContentValues values = new ContentValues();

		try {
			String curValueStr = getSpotData(spotId, key);
			JSONObject resultObj = new JSONObject(curValueStr);
			
			Iterator keyIter = delta.keys();
			while(keyIter.hasNext()) {
				String curKey = (String)keyIter.next();
				resultObj.put(curKey, delta.get(curKey));
			}
			
			values.put(DBFields.FIELD_DATA_MAP_VALUE, resultObj.toString());
		} catch (Exception e) {
			return retVal;
		}
		
	    String[] whereArgs = new String[]{spotId, key};
	    
	    retVal = SpotsDB.updateRecord(dataMapTable, values, spotKeyWhere, whereArgs);
		
	    return retVal;
	}

	
	@Override
	public void onSyncCompleted(long recordId) {
		deleteSyncEvent(recordId);
	}
	
	

	// SYNC EVENTS
	private static long queueSyncEvent(String jsonedSpots) {
		ContentValues values = new ContentValues();
		
		values.put(DBFields.FIELD_EVENT_DATA, jsonedSpots);
	
		return SpotsDB.insertRecord(eventsTable, values);
	}

		/**
		 * Ordering by the autoincrement id returns requests oldest first, which both onSyncFailed
		 * and resyncPendingPosts rely on. The caller must close the cursor.
		 */
		private static Cursor getSyncEventCursor() {
			Cursor retVal = null;
			Cursor cursor;
			String query;
	
			query = "SELECT * FROM " + eventsTable + " ORDER BY " + DBFields.FIELD_EVENT_ID + " ASC";
			cursor = SpotsDB.query(query, null);
	
			if (cursor != null) {
				retVal = cursor;
			} 
	
			return retVal;
		}
		
		/**
		 * A null where clause removes every queued request.
		 */
		private static void clearSyncEvents() {
			SpotsDB.deleteRecords(eventsTable, null, null);
		}
		
		/**
		 * Removes only the queued request whose id matches recordId.
		 */
		private void deleteSyncEvent(long recordId) {
			String where = DBFields.FIELD_EVENT_ID + " = ?";
			SpotsDB.deleteRecords(eventsTable, where , new String[]{String.valueOf(recordId)});
		}
	
	
	@Override
	public void onSyncFailed(long recordId, int errorCode) {
		
		if (errorCode == SpotsHttpRequestExecutor.BAD_SEQUENCE_NUM) {
			LogUtils.log(LogUtils.LEVEL_WARNING, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Error, got 409!");
			
			Cursor c = getSyncEventCursor();
			if (c != null) {
				// With no queued requests there is nothing to rebuild, so no remote fetch is made.
				if (c.getCount() == 0) {
					LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Cannot find sync requests after merge!");
					c.close();
					return;
				}
					
				// Create a list of requests, each spot can only have a single request object in
				// the array
				HashSet<String> spotIds = new HashSet<String>();
				ArrayList<RemoteSpotDataRequest> requests = new ArrayList<RemoteSpotDataRequest>();
				int idIndex = c.getColumnIndex(DBFields.FIELD_EVENT_ID);
				int dataidIndex = c.getColumnIndex(DBFields.FIELD_EVENT_DATA);
				while (c.moveToNext()) {
					long eventId = c.getLong(idIndex);
					String strData = c.getString(dataidIndex);

					List<RemoteSpotData> remoteData;
					try {
						// A single unreadable queued request abandons the whole recovery.
						remoteData = SpotsDataUtils.convertJsonStrToRemoteSpotData(strData);
					} catch (Exception e) {
						LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Error parsing sync request with id " + eventId);
						c.close();
						return;
					}
						
					for (RemoteSpotData currentData : remoteData) {
						String spotId = currentData.getGuid();
						int updateSequence;
						
						// Because the cursor runs oldest first, the first request seen for a spot
						// carries its earliest queued sequence. For example, a first queued
						// sequence of 8 requests changes after 7.
						if (!spotIds.contains(spotId)) {
							updateSequence = currentData.getSequence(0).getNumber() - 1;
							
							LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Adding request for spotId: " + spotId + " sequence: " + eventId);
							
							requests.add(new RemoteSpotDataRequest(spotId, updateSequence));
							spotIds.add(spotId);
						}
					}
				}
				c.close();
				
				// Each of these three fixed ids is requested from its cached latest sequence
				// unless a queued request already covers it; 0 is used when nothing is cached.
				if (!spotIds.contains("f46a7851-c2d9-4476-921c-cb5d9cf7bdaf")) {
					LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "No request for spotId: f46a7851-c2d9-4476-921c-cb5d9cf7bdaf - Adding");
					requests.add(new RemoteSpotDataRequest("f46a7851-c2d9-4476-921c-cb5d9cf7bdaf", getLatestSpotSequence("f46a7851-c2d9-4476-921c-cb5d9cf7bdaf")));
				}
				if (!spotIds.contains("8f3aa049-b0ec-4344-a958-0c703200bce4")) {
					LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "No request for spotId: 8f3aa049-b0ec-4344-a958-0c703200bce4 - Adding");
					requests.add(new RemoteSpotDataRequest("8f3aa049-b0ec-4344-a958-0c703200bce4", getLatestSpotSequence("8f3aa049-b0ec-4344-a958-0c703200bce4")));
				}
				if (!spotIds.contains("3858d2ce-b236-4071-864f-456830940106")) {
					LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "No request for spotId: 3858d2ce-b236-4071-864f-456830940106 - Adding");
					requests.add(new RemoteSpotDataRequest("3858d2ce-b236-4071-864f-456830940106", getLatestSpotSequence("3858d2ce-b236-4071-864f-456830940106")));
				}
				
				// Passing this instance routes the result to onRemoteDataAvailable.
				getSpotsRemoteData(requests, this);
			}
		} else if (errorCode == HttpDefs.ERROR_FAILED_AUTHENTICATION) {
			startRelogin();
		}
	}
	
	//====================================
	
	public static AndroidDataProvider getDataProvider(Class providerClass) {
		// The key is whatever registerDataProvider stored: an event class for most providers, the
		// provider class for phone score.
		return getInstance().providers.get(providerClass);
	}
	
	/**
	 * Returns true only when an active network exists and its state is CONNECTED.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connManager = (ConnectivityManager)SpotsApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null && info.getState().equals(NetworkInfo.State.CONNECTED);
	}
	
	/**
	 * Passes the requests on to the synchronizer unchanged; results reach the listener.
	 */
	public static void getSpotsRemoteData(ArrayList<RemoteSpotDataRequest> requestList, OnSpotRemoteDataAvailableCallback listener) {
		SpotsDataSynchronizer.syncFromSpotsData(requestList, listener);
	}
	
	/**
	 * Passes the requests on to the synchronizer unchanged; results reach the listener.
	 */
	public static void getRemoteSpotObjectIds(ArrayList<RemoteSpotDataRequest> requestList, OnSpotRemoteDataAvailableCallback listener) {
		SpotsDataSynchronizer.getRemoteSpotObjectIds(requestList, listener);
	}
	
	/**
	 * Each extra parameter must be "key:value". Split on ':' must yield exactly two parts, so
	 * "a:b" is kept while "a" and "a:b:c" are dropped. A repeated key keeps its last value.
	 */
	public static void sendSpotNotification(String spotId, String subject, String ...params) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		
		for (int i = 0; i < params.length; i++) {
			String[] keyAndValue = params[i].split(":");
			if (keyAndValue.length == 2)
				extraParams.put(keyAndValue[0], keyAndValue[1]);
		}
		
		SpotsNotificationsManager.dispatchNotification(spotId, subject, extraParams);
	}


	@Override
	public void onRemoteDataAvailable(List<RemoteSpotData> data) {
		
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Remote data available after 409");
		
		HashMap<String, RemoteSpotData> remoteSpots = new HashMap<String, RemoteSpotData>();
		
		for (RemoteSpotData spot : data) {
			if (spot.getNumSequences() > 0) {
				String spotId = spot.getGuid();

				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "*** Update spot id " + spot.getGuid());
				
				remoteSpots.put(spotId, spot);
			}
		}
		
		
		/*
		 * We only get one chance to receive remote changes here, as such we merge all local requests into
		 * a single request.
		 * This ruins order of delete and add for a single value, as we can get add and delete of one item
		 */
		Cursor cursor = getSyncEventCursor();
		if (cursor != null) {
			int numRecords = cursor.getCount();
			if (numRecords == 0) {
				LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Cannot find sync requests after merge!");
				cursor.close();
				return;
			}
			HashMap<String, SpotSequence> tempSequences = new HashMap<String, SpotSequence>();
			
			int idIndex = cursor.getColumnIndex(DBFields.FIELD_EVENT_ID);
			int dataIndex = cursor.getColumnIndex(DBFields.FIELD_EVENT_DATA);
			
			/*
			 *  Get every committed change from db
			 */
			while (cursor.moveToNext()) {
				long eventId = cursor.getLong(idIndex);
				String strData = cursor.getString(dataIndex);
				try {
					List<RemoteSpotData> newEvents = SpotsDataUtils.convertJsonStrToRemoteSpotData(strData);
					
					for (RemoteSpotData eventsList : newEvents) {
						// Remove locally added values from the cache
						deleteAddedSpotData(eventsList);
						
						String spotId = eventsList.getGuid();
						SpotSequence sequenceToAdd;
						// For a remotely changed spot, the merged sequence follows the last remote
						// one. For example, a last remote sequence of 14 gives 15. Otherwise the
						// spot keeps the number of its first queued sequence.
						if (!tempSequences.containsKey(spotId)) {
							
							// if we have a remote seq for spot
							if (remoteSpots.containsKey(spotId)) {
								// Found remote sequence for spot, create a new sync sequence of local changes 
								// after the last event 
								RemoteSpotData remoteSpot = remoteSpots.get(spotId);
								int lastEventIndex = remoteSpot.getNumSequences() - 1;
								int seq = remoteSpot.getSequence(lastEventIndex).getNumber();
								seq++;
								
								sequenceToAdd = new SpotSequence(seq);
							} else {
								// Get sequence number from local events
								int seq = eventsList.getSequence(0).getNumber();							
								sequenceToAdd = new SpotSequence(seq);
							}
							
							tempSequences.put(spotId, sequenceToAdd);
						} else {
							sequenceToAdd = tempSequences.get(spotId);
						}
						
						// Events from all queued sequences of a spot are appended in queue order
						// to the single merged sequence.
						for (int j = 0; j < eventsList.getNumSequences(); j++) {
							SpotEvent curEvent;
							SpotSequence curSequence = eventsList.getSequence(j);
							for (int k = 0; k < curSequence.getNumEvents(); k++) {
								curEvent = curSequence.getEvent(k);
								sequenceToAdd.addEvent(curEvent);
							}
						}
					}
				} catch (Exception e) {
					// As in onSyncFailed, one unreadable request stops the merge; the queue and
					// cache are left as they are at this point.
					LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Error parsing sync request with id " + eventId);
					cursor.close();
					return;
				}
			}
			cursor.close();
			

			/*
			 *  Update local spots with remotely received changes
			 */
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "Remote data available after 409");
			// Remote changes are applied before the local merge, so local updates and deletes are
			// applied on top of the remote state.
			cacheSpotsData(data);
			
			/*
			 *  Get local changes and serialize, build a single sync request for cached local changes
			 */
			ArrayList<RemoteSpotData> queuedEvents = new ArrayList<RemoteSpotData>();
			for (String spotId : tempSequences.keySet()) {
				RemoteSpotData sync = new RemoteSpotData(spotId);
				sync.addSequence(tempSequences.get(spotId));
				// Add events whose key now exists after the remote data was applied are dropped,
				// so they are neither inserted again nor sent.
				revertAddEvents(sync);
				queuedEvents.add(sync);
			}
			String jsonedSpots;
			jsonedSpots = SpotsDataUtils.convertRemoteSpotsDataToJson(queuedEvents);
			// Re-applies the merged local changes, which deleteAddedSpotData had partly removed
			// from the cache.
			cacheSpotsData(queuedEvents);
			
			// clear cached sync requests
			clearSyncEvents();
			// The old queued rows are cleared first, so only this merged request stays queued. Its
			// new id is used for the send that follows.
			long eventId = queueSyncEvent(jsonedSpots);
			
			// Drops requests the synchronizer still holds for the old queue rows before the merged
			// request is sent.
			SpotsDataSynchronizer.clearSyncQueue();
			
			// create a new sync request
			syncSpotEvents(eventId, jsonedSpots, false);
		}
	}
	
	/**
	 * Iterating from the last event backward lets deleteEvent(k) remove an entry without shifting
	 * the indexes still to be visited.
	 */
	private void revertAddEvents(RemoteSpotData data) {
		int eventsListLength = data.getNumSequences();
		String spotId = data.getGuid();
		for (int j = 0; j < eventsListLength; j++) {
			SpotEvent curEvent;
			SpotSequence curSequence = data.getSequence(j);
			
			for (int k = curSequence.getNumEvents() - 1; k >= 0 ; k--) {
				curEvent = curSequence.getEvent(k);
				if (SpotEvent.EVENT_TYPE_ADD.equals(curEvent.getType())) {
					LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "reverting add requests - " + curEvent.getObjectId() + "already exists");
					
					// if add event exists in spot, remove the add requests
					if (spotDataExists(spotId, curEvent.getObjectId())) {
						LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "reverting add requests - " + curEvent.getObjectId() + "already exists");
						curSequence.deleteEvent(k);
					}
				}
			}
		}
	}
	
	
	/**
	 * Unlike getSpotData, this does not check whether spotDataQuery is set. It returns true when
	 * any row exists for the spot and key.
	 */
	private boolean spotDataExists(String spotId, String key) {
		boolean retVal = false;
        
		Cursor cursor = SpotsDB.query(spotDataQuery, new String[]{spotId, key});
        if (cursor != null) {
        	if(cursor.getCount() > 0) {
        		retVal = true;
        	}
        	cursor.close();
        }
        
        return retVal;
	}
	
	/**
	 * Deletes the cached key of every add event in the request; deletes and updates are left
	 * alone.
	 */
	private void deleteAddedSpotData(RemoteSpotData spotEvents) {
		String spotId = spotEvents.getGuid();
		
		int eventsListLength = spotEvents.getNumSequences();
		for (int j = 0; j < eventsListLength; j++) {
			String eventType;
			SpotEvent curEvent;
			SpotSequence curSequence = spotEvents.getSequence(j);
			
			int eventsSize = curSequence.getNumEvents();
			for (int k = 0; k < eventsSize; k++) {
				curEvent = curSequence.getEvent(k);
				eventType = curEvent.getType();
				
				if (SpotEvent.EVENT_TYPE_ADD.equals(eventType)) {
					deleteSpotData(spotId, curEvent.getObjectId());
				}
			}
		}
	}
	
	/**
	 * Sends each queued request again, oldest first, with its row id so each success removes its
	 * own row.
	 */
	private static void resyncPendingPosts() {
		Cursor cursor;
		int idIndex;
		int dataIndex;

		cursor = getSyncEventCursor();
		
		if (cursor != null) {
			idIndex = cursor.getColumnIndex(DBFields.FIELD_EVENT_ID);
			dataIndex = cursor.getColumnIndex(DBFields.FIELD_EVENT_DATA);
				
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "DataManager", "initData, trying to resync " + cursor.getCount() + " posts");
			while (cursor.moveToNext()) {
				long eventId = cursor.getLong(idIndex);
				syncSpotEvents(eventId, cursor.getString(dataIndex), false);
			}
			
			cursor.close();
		} 
	}
	
	/**
	 * A token older than a day starts a renewal before the request is passed on; this call does
	 * not wait for the renewal to finish. The manager is the callback for the result.
	 */
	private static void syncSpotEvents(long sequence, String jsonedSpotsData, boolean forceSync) {
		if (SpotsDataManager.getInstance().shouldRenewToken())
			SpotsDataManager.getInstance().renewToken();
		
		SpotsDataSynchronizer.syncSpotData(sequence, jsonedSpotsData, SpotsDataManager.getInstance(), forceSync);
	}
	
	@Override
	public void onRemoteDataRequestError(int errorCode) {
	}

	
	public static void destroy() {
		// Tears down the shared instance; initData builds the providers and synchronizer again.
		SpotsDataManager.getInstance().destroyAll();
	}
	
	/**
	 * Each provider is destroyed before the map is cleared. Clearing the listeners also drops the
	 * synchronizer's registrations, which SpotsDataSynchronizer.init restores.
	 */
	private void destroyAll() {
		for (Class clazz : providers.keySet()) {
			AndroidDataProvider provider = providers.get(clazz);
			provider.destroy();
		}
		providers.clear();
		listeners.clear();
		SpotsDataSynchronizer.destroy();
	}
	
	
	//=========================
	
	public static ArrayList<String> getSpotKeys(String spotId) {
		// Collects only the key column, in cursor order, for every row of the spot.
		ArrayList<String> retVal = new ArrayList<String>();
		
        Cursor cursor = SpotsDB.query(allSpotQuery, new String[]{spotId});
        if (cursor != null) {
        	while (cursor.moveToNext()) {
        		retVal.add(cursor.getString(0));
        	}
        	cursor.close();
        }
        
        return retVal;
	}
	
	/**
	 * Maps each key of the spot to its stored value. The map is empty when the table names are not
	 * initialized or the spot has no rows.
	 */
	public static HashMap<String, String> getAllSpot(String spotId) {
		HashMap<String, String> retVal = new HashMap<String, String>();
        
		if (!TextUtils.isEmpty(allSpotQuery)) {
	        Cursor cursor = SpotsDB.query(allSpotQuery, new String[]{spotId});
	        if (cursor != null) {
	        	while (cursor.moveToNext()) {
	        		retVal.put(cursor.getString(0), cursor.getString(1));
	        	}
	        	cursor.close();
	        }
		}
        
        return retVal;
	}
	
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
	 */
	private static final long _MAX_TOKEN_EXP_TIME = 1000 * 60 * 60 * 24;
	
	/**
	 * Returns false while a renewal is running or when no creation time is stored (0). For
	 * example, a token created 25 hours ago gives 90,000,000 ms, which exceeds the limit, so the
	 * result is true.
	 */
	public boolean shouldRenewToken() {
		boolean retVal = false;
		
		if (!renewingToken) {
			long creationTime = SpotsSession.getLoginInfo().getTokenCreationTime();
			if (creationTime != 0) {
				long passedTime = System.currentTimeMillis() - creationTime;
				if (passedTime > _MAX_TOKEN_EXP_TIME) {
					LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "RenewTokenMechanism", "Should renew token - time passed = " + passedTime);
					retVal = true;
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * The flag is set right after the task starts; shouldRenewToken then returns false until a
	 * login callback clears it.
	 */
	public void renewToken() {
		renewTokenTask = new RenewTokenTask(this);
		renewTokenTask.execute();
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "RenewTokenMechanism", "Started renewing token");
		renewingToken = true;
	}
	
	@Override
	public void onSuccessfulLogin(String token, String userGuid, String firstName, String lastName) {
		// A new LoginInfo keeps the initial login type and email of the current one and stores the
		// new token, user id and names. Nothing is saved when no login info exists.
		LoginInfo optionalInfo = SpotsSession.getLoginInfo();
		if (optionalInfo != null) {
			LoginInfo loginInfoObj = new LoginInfo();
			
			loginInfoObj.save(optionalInfo.getInitialLoginType(), optionalInfo.getLoginEmail(), token, userGuid, firstName, lastName);
			SpotsSession.setLoginInfo(loginInfoObj);
			
			// A renewal is checked first. Only a finished re-login resumes the synchronizer, which
			// continueSync picks up after an authentication failure.
			if (renewingToken) { 
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "RenewTokenMechanism", "Renew token succeeded");
				// loginType only changes during a re-login, so the label reflects the provider of
				// the last re-login.
				AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Application", "ReLogin", loginType == LoginInfo.LOGIN_TYPE_GOOGLE ? "New GT" : "New FBT");
				renewingToken = false;
			} else if (reloginInProgress) {
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "ReLogin", "Relogin succeeded. Continuing sync");
				reloginInProgress = false;
				SpotsDataSynchronizer.continueSync();
			}
		}
	}
	
	@Override
	public void onLoginError(int errorCode) {
		// A failed renewal starts a re-login only for an authentication error. A failed re-login
		// logs out only for a Google login with code 400; other failures just clear the flag.
		if (renewingToken) {
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "RenewTokenMechanism", "Renew token failed with error: " + errorCode);
			renewingToken = false;
			if (errorCode == HttpDefs.ERROR_FAILED_AUTHENTICATION) {
				startRelogin();
			}
		} else {
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "RenewTokenMechanism", "Relogin with token failed - " + errorCode);
			reloginInProgress = false;
			LoginInfo info = SpotsSession.getLoginInfo();
			if (info == null) {
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "ReloginWithCached", "Relogin with token failed - " + errorCode);
			} else if (info.getInitialLoginType() == LoginInfo.LOGIN_TYPE_GOOGLE && errorCode == 400) {
				// Invalid google token
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "ReloginWithCached", "Invalid google token. Logging out");
				SpotsService.loggedOut(false);
			}
		}
	}

	/**
	 * Returns at once while a re-login is running. For Facebook the cached session token is used,
	 * and for Google a new token is fetched for the stored email; either way the token goes to
	 * SpotsLoginTask.
	 */
	private void startRelogin() {
		if (reloginInProgress) {
			return;
		}

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_API_REQUESTS, "ReLogin", "Starting re-login due to 401");
		LoginInfo info = SpotsSession.getLoginInfo();
			
		if (info != null) {		
			reloginInProgress = true;
			int loginType = info.getInitialLoginType();
			if (loginType == LoginInfo.LOGIN_TYPE_FACEBOOK)
				reloginWithFacebook();
			else if (loginType == LoginInfo.LOGIN_TYPE_GOOGLE) 
				fetchGoogleToken(info.getLoginEmail());
		}
	}
	
	/**
	 * This runs on the calling thread. Each IOException waits one second and tries again, with no
	 * limit on attempts. A GoogleAuthException logs the user out and ends the loop without a
	 * token. The analytics event then records whether a token was obtained.
	 */
	private void fetchGoogleToken(String userName) {
		loginType = LoginInfo.LOGIN_TYPE_GOOGLE;

		// OAuth2 scope string asking for the user's profile and email.
		String GOOGLE_TOKEN_TYPE = "oauth2: https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
		int tries = 0;
		boolean success = false;
		// I/O errors are retried every second until a token is obtained
		while(!success) {
			try {
				pendingToken = GoogleAuthUtil.getToken(SpotsApp.get(), userName, GOOGLE_TOKEN_TYPE);
				startLoginTask();
				success = true;
			} catch (IOException ioe) {
				tries++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			} catch (GoogleAuthException authe) {
				SpotsService.loggedOut(false);
				success = true;
			}
		}
		
		// startLoginTask sets pendingToken back to null, so this check only sees a token when the
		// login task was never started.
		if(TextUtils.isEmpty(pendingToken)) {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Application", "ReLogin", "No GT");
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "ReLogin", "Failed No GT");
		} else {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Application", "ReLogin", "Start CGT");
		}
	}

	/**
	 * Without a cached Facebook session the user is logged out and no login task starts.
	 */
	private void reloginWithFacebook() {
		loginType = LoginInfo.LOGIN_TYPE_FACEBOOK;
		
		Session session = Session.openActiveSessionFromCache(SpotsApp.get());
		if (session == null) {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Application", "ReLogin", "No FBT");
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Error", "ReLogin", "Failed No FBT");
			
			SpotsService.loggedOut(false);
		} else {
			AnalyticsUtil.trackEvent(SpotsService.getGATracker(), "Application", "ReLogin", "Start CFB");
			pendingToken = session.getAccessToken();
			startLoginTask();
		}
	}

	/**
	 * The token is cleared once it has been handed to the login task.
	 */
	private void startLoginTask() {
		SpotsLoginTask loginTask = new SpotsLoginTask(pendingToken, loginType, this);
		loginTask.execute();
		pendingToken = null;
	}
	
	
	//======AppsDataProvider
	public static boolean getInstalledAppIds(GetAndroidAppsCallback listener) {
		boolean retVal = true;
		try {
			getAppsDataProvider().getInstalledAppIds(listener);
		} catch (Exception e) {
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * Looks the provider up under AppsDataEvent, the key registerDataProvider used for it.
	 */
	private static AndroidAppsDataProvider getAppsDataProvider() {
		return (AndroidAppsDataProvider)getInstance().providers.get(AppsDataEvent.class);
	}

	//======ResourceRetrival
	public static SpotsGalleryItem getGalleryItemById(String id) {
		SpotsGalleryItem retVal = null;
		RemoteResourceObject rro = SpotsRemoteResources.getResource("gallery");
		
		if (rro.mIsReady) {
			SpotsGalleryData gallery = (SpotsGalleryData)rro.mData;
			retVal = gallery.getItem(id);
		}
		
		return retVal;
	}
	//======UpdateNotice
	public static void remoteSpotUpdated(String spotId) {
		// Does nothing when no manager exists for the spot id.
		SingleSpotManager remoteUpdatedDefaultSpot = SpotsManager.getSpotManager(spotId);
		if (remoteUpdatedDefaultSpot != null)
			remoteUpdatedDefaultSpot.remoteUpdateAvailable();
	}
	
	//======Sms listener
	public static void addSMSListener(GetSMSListener listener) {
		((AndroidSMSLogDataProvider)getInstance().providers.get(SMSLogDataEvent.class)).addSMSListener(listener);
	}
	
	/**
	 * Like the other listener helpers in this group, it does not check for a missing provider, so
	 * initData must have registered it.
	 */
	public static void removeSMSListener(GetSMSListener listener) {
		((AndroidSMSLogDataProvider)getInstance().providers.get(SMSLogDataEvent.class)).removeSMSListener(listener);
	}

	//======Call log listener
	public static void addCallLogListener(GetCallsListener listener) {
		((AndroidCallLogDataProvider)getInstance().providers.get(CallLogDataEvent.class)).addCallsListener(listener);
	}
	
	/**
	 * Does nothing to check for a missing call log provider, so initData must have registered it.
	 */
	public static void removeCallsListener(GetCallsListener listener) {
		((AndroidCallLogDataProvider)getInstance().providers.get(CallLogDataEvent.class)).removeCallsListener(listener);
	}
	
	/**
	 * Called once the database is open: it builds the per-user names and tables. Queued requests
	 * are sent only when providers exist, which shows that initData has already run.
	 */
	public static void goOnline() {
		if (SpotsDB.isOpened()) {
			initTableNames();
			createLoggedInUserTables();
			// Before initData has started the data layer, initData sends them.
			if (!getInstance().providers.isEmpty())
				resyncPendingPosts();
		}
	}

	/**
	 * The events table name is unquoted and its doubled apostrophes are undone for the existence
	 * check. For example, the quoted 'T_a''b' becomes T_a'b. The data-map table and its unique
	 * index are created only together with the events table. The index name uses the absolute hash
	 * of the quoted table name.
	 */
	private static void createLoggedInUserTables() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "DataManager", "upgrade: createLoggedInUserTablesIfNeeded called, creating");
		String escapedTableName = eventsTable.substring(1, eventsTable.length() - 1).replace("''", "'");
		if (!SpotsDB.isTableExists(escapedTableName)) {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "DataManager", "upgrade: table does not exist. Creating");
			String eventsTableStr = "CREATE TABLE IF NOT EXISTS " + eventsTable + " (" +
					DBFields.FIELD_EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					DBFields.FIELD_EVENT_DATA + " TEXT); ";
			
			String dataMapTableStr = "CREATE TABLE IF NOT EXISTS " + dataMapTable + " (" + 
					DBFields.FIELD_DATA_SPOT_ID + " TEXT NOT NULL, " + 
					DBFields.FIELD_DATA_MAP_KEY + " TEXT NOT NULL, " + 
					DBFields.FIELD_DATA_MAP_VALUE + " TEXT);";
			
			String dataMapIndexStr = "CREATE UNIQUE INDEX spotid_key_index_" + Math.abs(dataMapTable.hashCode()) + " ON " + dataMapTable + 
					" (" + DBFields.FIELD_DATA_SPOT_ID + "," + DBFields.FIELD_DATA_MAP_KEY + ")";
			
			SpotsDB.exec(eventsTableStr);
			SpotsDB.exec(dataMapTableStr);
			SpotsDB.exec(dataMapIndexStr);
		}
	}
	
	/**
	 * The login email is the suffix for both table names, so each logged-in user gets separate
	 * tables. All queries are rebuilt here, which needs stored login info.
	 */
	private static void initTableNames() {
		String eventTableSuffix = SpotsSession.getLoginInfo().getLoginEmail(); 
		
		eventsTable = quoteTableName(DBTables.EVENTS + "_" + eventTableSuffix);
		dataMapTable = quoteTableName(DBTables.DATA_MAP + "_" + eventTableSuffix);
		spotDataQuery = "SELECT " + DBFields.FIELD_DATA_MAP_VALUE + " FROM " + dataMapTable + " WHERE " +
				DBFields.FIELD_DATA_SPOT_ID + " = ? AND " + DBFields.FIELD_DATA_MAP_KEY + " = ?";
		allSpotQuery = "SELECT " + DBFields.FIELD_DATA_MAP_KEY + "," + DBFields.FIELD_DATA_MAP_VALUE + " FROM " + dataMapTable + " WHERE " +
				DBFields.FIELD_DATA_SPOT_ID + " = ?";
	}
	
	/**
	 * Wraps the name in single quotes and doubles any quote inside it. For example, a'b becomes
	 * 'a''b'.
	 */
	private static String quoteTableName(String name) {
		return "'" + name.replace("'", "''") + "'";
	}
	
	/**
	 * Moves the single shared tables to the current user's names. The existing tables are logged
	 * first, and the per-user names must be built before the rename statements are formed.
	 */
	public static void upgradeTablesFromV15() {
		initTableNames();
		
		String query;
		Cursor cursor;
		
		// Print existing tables
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "DataManager", "Looking at DB tables before upgrade");
		query = "SELECT * FROM sqlite_master WHERE type='table'";
		cursor = SpotsDB.query(query, null);
		while(cursor.moveToNext()) {
			int nameIndex = cursor.getColumnIndex("name");
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "DataManager", "Found table: " + cursor.getString(nameIndex));
		}
		cursor.close();
		
		String renameEventsTable = "ALTER TABLE " + DBTables.EVENTS + " RENAME TO " + eventsTable;
		String renameDataMap = "ALTER TABLE " + DBTables.DATA_MAP + " RENAME TO " + dataMapTable;
		SpotsDB.exec(renameEventsTable);
		SpotsDB.exec(renameDataMap);
	}

//=====Phones Score 
	public static void addPhonesScoreListener(
			GetPhoneScoreListener listener) {
		((AndroidPhonesScoreDataProvider)getInstance().providers.get(AndroidPhonesScoreDataProvider.class)).addPhonesScoreListener(listener);
	}
}
