/*
 * Builds a feed of phone contacts ranked by per-contact and per-phone scores, which are kept in
 * two SpotsDB tables and cached in contactScores. prepareData loads the cached scores, creates the
 * four event listeners and asks SpotsDataManager for all contacts. onAllContactsReady then builds
 * the first feed and only afterwards registers those listeners. Missed calls, contact updates,
 * added contacts and bulk phone scores each update the cache and the database, then rebuild the
 * whole feed through recalculateContactsScore. Each rebuild replaces mData, sorts it and pushes it
 * to feed listeners, and destroy unregisters what onAllContactsReady registered.
 */
package com.obvanex.spots.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.obvanex.android.utils.AndroidCallLogDataProvider;
import com.obvanex.android.utils.AndroidContactsProvider;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidPhonesScoreDataProvider;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.android.utils.AndroidSMSLogDataProvider;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import unnamed.ContactsCallLogListener;
import unnamed.ContactsEventListener;
import unnamed.ContactsLiveCallListener;
import unnamed.ContactsSmsLogListener;

public class SpotsContactsFeedProvider extends SpotsFeedProvider implements
                AndroidContactsProvider.GetAllContactsListener,AndroidPhonesScoreDataProvider.GetPhoneScoreListener
 {
	/**
	 * Contact list handed over by onAllContactsReady; updates change its entries in place or
	 * append to it, so methods that use it rely on that callback having run first.
	 */
	private ArrayList<AndroidContactData> contacts;


	public  static final int PRIORITY_NORMAL = 0;
	public static final int PRIORITY_MISSED = 2;
	/**
	 * Mirrors the "initalizedPhonesScore" preference; while it is false, each buildFeed on a
	 * non-empty score cache asks for phone scores again.
	 */
	private boolean phonesScoreInitialized = false;

	/**
	 * Only used to pick the random blue shade of each contact record's background.
	 */
	Random random = new Random();
	/**
	 * Cache of the contactsScore rows keyed by contact id; each entry also holds that contact's
	 * rows from contactsPhoneScore.
	 */
	HashMap<Long, SpotContactScoreData> contactScores = new HashMap<Long, SpotContactScoreData>();


	private AndroidEventListener<AndroidReadContactEvent> contactReadListener;
	/**
	 * Ids of contacts with at least one phone that buildFeed placed in a feed; it is never
	 * cleared, so onContactAdded ignores any id seen in an earlier build.
	 */
	private Set<Long> addedContactIds = new HashSet<Long>();
	private AndroidEventListener<LiveCallDataEvent> liveCallListener;
	private AndroidSMSLogDataProvider.GetSMSListener smsLogListener;
	private AndroidCallLogDataProvider.GetCallsListener callLogListener;

	protected SpotsContactsFeedProvider() {
		phonesScoreInitialized = SpotsPrefsManager.getPref("initalizedPhonesScore", false);
	}

	@Override
	public void prepareData() {

		// Scores must be loaded before the contacts arrive, because buildFeed chooses between
		// seeding initial scores and reusing stored ones by whether this cache is empty.
		loadScoresFromDb();

		// The listeners are only created here; onAllContactsReady registers them, so they must
		// exist before that callback runs.
		initListeners();

		// The contacts come back through onAllContactsReady.
		SpotsDataManager.getAllInstalledContacts(this);
	}



  private void initListeners() {
		contactReadListener = new ContactsEventListener(this);
		liveCallListener = new ContactsLiveCallListener(this);
		smsLogListener = new ContactsSmsLogListener(this);
		callLogListener = new ContactsCallLogListener(this);
	}

public void processLiveCallEvent(LiveCallDataEvent event) {
	AndroidCallData c = event.getCallData();
	AndroidContactData contactData = SpotsDataManager.getContactDataByPhoneNumber(c.getPhoneNumber());
	// increase the score for this contact
	if(contactData != null && event.getCallState() == LiveCallDataEvent.CALL_STATE_MISSED ) {
		increaseContactScoreAndSetPriority(contactData.getContactId(),PRIORITY_MISSED,c.getPhoneNumber());
		recalculateContactsScore();
	}
}

/**
 * Copies each update into the first loaded contact with the same id, skipping id 0 and ids not
 * already in the list, then rebuilds once for the whole batch.
 */
public void onContactsUpdates(ArrayList<AndroidContactData> updates) {
	for (AndroidContactData contactData : updates) {
		if(contactData.getContactId() != 0) {
			for (AndroidContactData contact : contacts) {
				if(contact.getContactId() == contactData.getContactId()) {
					contact.clone(contactData);
					break;
				}
			}
		}
	}
	recalculateContactsScore();
	
}



/**
 * Appends a contact only if its id is non-zero and not already placed by buildFeed; the id enters
 * addedContactIds only at the next rebuild, which recalculateContactsScore skips while the current
 * feed is empty.
 */
public void onContactAdded(AndroidContactData contactData) {
	if(!addedContactIds.contains(contactData.getContactId()) && contactData.getContactId() != 0) {
		contacts.add(contactData);
		recalculateContactsScore();
	}
}


/**
 * Adds 1 to the contact score, sets the new priority and adjusts this phone's score, then writes
 * both rows. A missing cache entry is created with score 1 and is treated as having had normal
 * priority before.
 */
public void increaseContactScoreAndSetPriority(long contactId,int priority,String phone) {
	
	SpotContactScoreData scoreData = contactScores.get(contactId);
	int oldPriority;
	if(scoreData != null) {
		oldPriority = scoreData.priority;
		scoreData.priority = priority; 
		scoreData.score = scoreData.score+1;		
	}
	else {
		oldPriority = 0;
		scoreData = new SpotContactScoreData(1, priority);
		contactScores.put(contactId, scoreData);
	}

	int phoneScore;
	
	// a missed call boosts the phone score, going back to normal takes the boost away again
	if(oldPriority == PRIORITY_MISSED && priority == PRIORITY_NORMAL) {
		phoneScore = scoreData.updatePhoneScore(phone,-499999);
	}
	else if (oldPriority == PRIORITY_NORMAL && priority == PRIORITY_MISSED) {
		phoneScore = scoreData.updatePhoneScore(phone,500001);
	}
	else {
		phoneScore = scoreData.updatePhoneScore(phone,1);
	}
	
	// The contact row and the phone row are written in one transaction. insertOrReplace overwrites
	// by the contactId key and by the (contactId, contactPhone) key set up in loadScoresFromDb.
	SpotsDB.beginTransaction();
	ContentValues values = new ContentValues();
	values.put("contactId", contactId);
	values.put("score", scoreData.score);
	values.put("priority", scoreData.priority);
	SpotsDB.insertOrReplaceRecord( "contactsScore", values);


	ContentValues phoneScoreValues = new ContentValues();
	phoneScoreValues.put("contactId", contactId);
	phoneScoreValues.put("contactPhone", phone);
	phoneScoreValues.put("phoneScore",phoneScore);
	SpotsDB.insertOrReplaceRecord("contactsPhoneScore", phoneScoreValues);
	
	SpotsDB.endTransaction(true);
}

 /**
  * Requires an existing cache entry for contactId. It changes only the priority and rewrites the
  * contactsScore row without a transaction; it does not touch phone scores and does not rebuild
  * the feed.
  */
 protected void setContactPriority(long contactId, int priority) {
	 SpotItemScoreData scoreData = contactScores.get(contactId);
	 scoreData.priority = priority;

		ContentValues values = new ContentValues();
		values.put("contactId", contactId);
		values.put("score", scoreData.score);
		values.put("priority", scoreData.priority);
		SpotsDB.insertOrReplaceRecord( "contactsScore", values);

}
	
	/**
	 * Rebuilds only when the current feed has records, so an empty feed stays as it is; mData must
	 * already have been set by a first buildFeed.
	 */
	public void recalculateContactsScore() {
		if(mData.getNumRecords() > 0) {
			buildFeed();
		}
	}

/**
 * Adds value to the contact score, and a new entry starts at value with normal priority. The phone
 * score always goes up by exactly 1, whatever value is, so a value of 0 just creates or touches
 * the entry.
 */
public void increaseContactScore(long contactId,int value,String phone) {

	SpotContactScoreData scoreData = contactScores.get(contactId);

	if(scoreData != null) {
			scoreData.score += value;

	}
	else {

		scoreData = new SpotContactScoreData(value,0);
		contactScores.put(contactId, scoreData);

	}

	int phoneScore = scoreData.updatePhoneScore(phone,1);

	// commit contact change
	SpotsDB.beginTransaction();
	ContentValues values = new ContentValues();
	values.put("contactId", contactId);
	values.put("score", scoreData.score);
	values.put("priority", scoreData.priority);
	SpotsDB.insertOrReplaceRecord("contactsScore", values);

	// commit phone score change the DB
	ContentValues phoneScoreValues = new ContentValues();
	phoneScoreValues.put("contactId", contactId);
	phoneScoreValues.put("contactPhone", phone);
	phoneScoreValues.put("phoneScore",phoneScore);
	SpotsDB.insertOrReplaceRecord("contactsPhoneScore", phoneScoreValues);

	SpotsDB.endTransaction(true);

}

/**
 * Rows are read by column position, so the order must stay contactId, score, priority and
 * contactId, contactPhone, phoneScore, as in the CREATE TABLE statements below.
 */
private void loadScoresFromDb() {
	if(SpotsDB.isTableExists("contactsScore")) {
		Cursor c = SpotsDB.query("SELECT * FROM contactsScore", null);
		while (c.moveToNext()) {
			Long contactId  = c.getLong(0);
			contactScores.put(contactId, new SpotContactScoreData(c.getInt(1), c.getInt(2)));
		}
		c.close();

	}
	else {
		SpotsDB.exec("CREATE TABLE contactsScore (contactId LONG PRIMARY KEY NOT NULL, score INTEGER NOT NULL," +
				"priority INTEGER NOT NULL );");
	}

	// Must run after the contactsScore load, because each phone row is added to its contact's
	// existing cache entry.
	if(SpotsDB.isTableExists("contactsPhoneScore")) {
		Cursor c = SpotsDB.query("SELECT * FROM contactsPhoneScore", null);
		while (c.moveToNext()) {
			Long contactId  = c.getLong(0);
			SpotContactScoreData scoreData = contactScores.get(contactId);
			scoreData.addPhone(c.getString(1),c.getInt(2));
		}
		c.close();

	}
else {

	SpotsDB.exec("CREATE TABLE contactsPhoneScore (contactId LONG NOT NULL, contactPhone TEXT NOT NULL," +
			"phoneScore INTEGER NOT NULL, PRIMARY KEY (contactId, contactPhone) );");

}
}


@Override
public void onAllContactsReady(ArrayList<AndroidContactData> contacts) {

	this.contacts = contacts;
	// The feed is built before the listeners are registered, so their callbacks already find
	// contacts and mData set.
	buildFeed();


	SpotsDataManager.addAndroidEventListener(contactReadListener, AndroidReadContactEvent.class);
	SpotsDataManager.addAndroidEventListener(liveCallListener, LiveCallDataEvent.class);
	SpotsDataManager.addSMSListener(smsLogListener);
	SpotsDataManager.addCallLogListener(callLogListener);

}

	/**
	 * Rebuilds mData from scratch on every call and drops the previous SpotsFeedData; records keep
	 * their insertion order until sortData.
	 */
	private void buildFeed() {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW,"SpotsContactsFeedProvider","onAllContactsReady start");

		mData = new SpotsFeedData();

		// An empty cache means there are no stored scores, so they are seeded, which also requests
		// phone scores. Otherwise phone scores are requested until onPhonesScoreReady marks them
		// initialized.
		if(contactScores.size() == 0) {
			saveInitialScores();
		}
		else if (! phonesScoreInitialized) {
			// we don't have initilaized score data yet, so let's go fetch some

			SpotsDataManager.addPhonesScoreListener(this);
		}

		for (AndroidContactData c : contacts) {
			// Contacts without phones get no record; createCallAction falls back to the first
			// phone when there is no best-scored one, and that needs at least one phone.
			if(c.getNumPhones() == 0) {
				continue;
			}
			long contactId = c.getContactId();
			this.addedContactIds.add(contactId);
			SpotsFeedRecord record = new SpotsFeedRecord(c.getDisplayName(), c.getPhotoUrl(), contactId);
			SpotsFeedAction action = createCallAction(c);
			record.addAction(action);
			record.addAction(action);
			record.addAction(createSmsAction(c));
	
			// Contacts without a cache entry keep the record's default score and priority.
			SpotItemScoreData scoreData = contactScores.get(c.getContactId());
			if(scoreData != null) {
				record.setScore(scoreData.score);
				record.setPriority(scoreData.priority);

				// special case
				// contact call was missed and haven't been read yet
				if(scoreData.priority == SpotsContactsFeedProvider.PRIORITY_MISSED) {
					record.setNotificationIconResId(R.drawable.call_missed);
				}
			}

			addFeedRecord(record);
		}
	
			
		sortData();
		// Set before listeners are notified, so later getRecords calls answer at once.
		dataReady = true;
		sendDataToListeners();
	}

	/**
	 * the contacts list was never initialized in the DB, 
	 * this function creates initial score value for them all
	 */
	private void saveInitialScores() {
		// Runs only when the score cache is empty, so plain inserts are used. Every contact gets a
		// row, including those without phones that buildFeed skips.
		SpotsDB.beginTransaction();
		for (AndroidContactData c : contacts) {
			ContentValues values = new ContentValues();
			values.put("contactId", c.getContactId());
			// The initial score is the contact's times-contacted count; for example, a contact
			// reached 12 times starts at 12 with normal priority.
			values.put("score", c.getTimesContacted());
			// default priority is non_urgent
			values.put("priority", PRIORITY_NORMAL);
			SpotContactScoreData scoreData = new SpotContactScoreData(c.getTimesContacted(), PRIORITY_NORMAL);
			contactScores.put(c.getContactId(), scoreData);
			SpotsDB.insertRecord( "contactsScore", values);

			String phone = c.getPrimaryNumber();
			// Only a non-empty primary number gets a phone row, and its phone score starts at 1.
			if(!TextUtils.isEmpty(phone)) {
				scoreData.addPhone(phone,1);
 
				ContentValues phoneValues = new ContentValues();
				phoneValues.put("contactId", c.getContactId());
				phoneValues.put("contactPhone", phone);
				phoneValues.put("phoneScore",1);
				SpotsDB.insertRecord( "contactsPhoneScore", phoneValues);
			}
		}
		SpotsDB.endTransaction(true);
	// Bulk phone scores are requested once the seed is written; they arrive in onPhonesScoreReady.
	SpotsDataManager.addPhonesScoreListener(this);
	}


	/**
	 * Dials the best-scored phone if the cache has one; otherwise it takes the first value in the
	 * phone map's iteration order, which HashMap does not fix.
	 */
	private SpotsFeedAction createCallAction(AndroidContactData contact) {
		HashMap<String, String> phones = contact.getPhones();

		SpotContactScoreData scoreData = contactScores.get(contact.getContactId());
		String bestScorePhone;
		if(scoreData != null) {
			bestScorePhone = scoreData.getBestScorePhone();
		}
		else {
			bestScorePhone = "";
		}

		Iterator<String> ids = phones.keySet().iterator();
		return new SpotsFeedAction("call",Intent.ACTION_CALL,"tel: "+(TextUtils.isEmpty(bestScorePhone) ? phones.get(ids.next()) : bestScorePhone),
				R.drawable.feeds_phone, R.string.call);
	}
	
	/**
	 * Texts the first phone in map iteration order; any exception, such as one from an empty phone
	 * map, returns null instead of an action.
	 */
	private SpotsFeedAction createSmsAction(AndroidContactData contact) {
		HashMap<String, String> phones = contact.getPhones();
		Set<String> keys = phones.keySet();  
		Iterator<String> ids = keys.iterator();
		try {
			
			Uri sendSmsUri = Uri.fromParts("sms", phones.get(ids.next()), null);
			return new SpotsFeedAction("sms",Intent.ACTION_VIEW,sendSmsUri.toString(),
					R.drawable.selector_text, R.string.text);

		} catch (Exception e) {
			return null;
		}

	}
	
	
	private void addFeedRecord(SpotsFeedRecord record) {
		record.setType(SpotsFeedRecordType.CONTACT);
		record.setDefaultIconResId(R.drawable.contacts_placeholder);
		// The green channel runs from 80 to 140 in steps of 10; for example, nextInt returning 3
		// gives argb(255, 40, 110, 255). A new shade is drawn on every rebuild.
		record.setBkColor(Color.argb(255, 40, random.nextInt(7)*10+80, 255));
		mData.addRecord(record);
	}

	
@Override
	public void destroy() {
		// Mirrors the four registrations made in onAllContactsReady.
		SpotsDataManager.removeAndroidEventListener(contactReadListener, AndroidReadContactEvent.class);
		SpotsDataManager.removeAndroidEventListener(liveCallListener, LiveCallDataEvent.class);
		SpotsDataManager.removeSMSListener(smsLogListener);
		SpotsDataManager.removeCallsListener(callLogListener);
	}



	@Override
	public void onPhonesScoreReady(HashMap<String, Integer> scoreResults) {
		Set<String> phones = scoreResults.keySet();
		SpotsDB.beginTransaction();
		for (String phone : phones) {
			AndroidContactData contactData = SpotsDataManager.getContactDataByPhoneNumber(phone);
			if (contactData == null) {
				continue;
			}

			SpotContactScoreData scoreData = contactScores.get(contactData.getContactId());

			// Besides creating the entry, increaseContactScore adds 1 to this phone's score and
			// writes both rows before the reported score is added below.
			if (scoreData == null) {
				// create the contact's score entry with no extra score
				increaseContactScore(contactData.getContactId(), 0, phone);
				scoreData = contactScores.get(contactData.getContactId());
			}

			if(scoreData == null) {
				// we shouldn't get here at all, increaseContactScore always creates the score entry
				LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_CONTACTS_SPOTS,"SpotscontactsFeedProvider","We shouldn't got here. contact's score should be createn in increaseContactScore");
				continue;

			}

			int score = scoreResults.get(phone);
			// The returned value is what gets stored in the phone row.
			int phoneScore = scoreData.updatePhoneScore(phone, score);

			// commit phone score change the DB
			ContentValues phoneScoreValues = new ContentValues();
			phoneScoreValues.put("contactId", contactData.getContactId());
			phoneScoreValues.put("contactPhone", phone);
			phoneScoreValues.put("phoneScore", phoneScore);

			SpotsDB.insertOrReplaceRecord("contactsPhoneScore", phoneScoreValues);
		}
		SpotsDB.endTransaction(true);
		
		// remember that we inialized data if needed
		phonesScoreInitialized = true;
		// Also stored in the preference, so providers constructed later start out initialized and
		// buildFeed stops requesting phone scores.
		SpotsPrefsManager.setPref("initalizedPhonesScore", true);
		
		recalculateContactsScore();
	}



	}
