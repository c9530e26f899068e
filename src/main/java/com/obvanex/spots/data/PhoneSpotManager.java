package com.obvanex.spots.data;


import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AndroidReadContactEvent;
import com.obvanex.spots.SpotEvent;
import com.obvanex.spots.SpotSequence;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import unnamed.CallLogListener;
import unnamed.LiveCallSpotEventListener;
import unnamed.PhoneContactsEventListener;
import unnamed.SmsLogListener;
import unnamed.StringMapTypeToken;

/**
 * Syncs the phone's call log and SMS log into the CALLS and SMS spots, and the contacts met in
 * them into the CONTACTS spot. Each batch becomes add or update events in one sequence numbered
 * one past the spot's latest stored sequence.
 */
public class PhoneSpotManager extends CachedSpotManager {
	final static String guids[] = new String[] {
			SpotGUIDs.CONTACTS,
			SpotGUIDs.SMS,
			SpotGUIDs.CALLS
	};

	/**
	 * Wall-clock time when the last batch of each log was processed. The log listeners ask for
	 * entries from there on.
	 */
	public long mLastProcessedCallTimestamp;
	public long mLastProcessedSMSTimestamp;

	private CallLogListener callLogListener;
	private SmsLogListener smsLogListener;
	private AndroidEventListener<LiveCallDataEvent> liveCallListener;
	private AndroidEventListener<AndroidReadContactEvent> contactsListener;
	private boolean listening = false;

	public PhoneSpotManager(SpotConfigData config) {
		super(config);
		// Persisted in prefs, so a restart does not send the same log entries again.
		mLastProcessedCallTimestamp = SpotsPrefsManager.getPref("lastProcessedCallTimestamp", 0L);
		mLastProcessedSMSTimestamp = SpotsPrefsManager.getPref("lastProcessedSMSTimestamp", 0L);
	}

	////////////////////////////////////
	// LOG PROCESSING
	////////////////////////////////////

	public void processCallLog(ArrayList<AndroidCallData> calls) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "PhoneSpotManager", "processCallLog " + calls.size() + " calls");
		SpotSequence seq = new SpotSequence(SpotsDataManager.getLatestSpotSequence(guids[2]) + 1);
		HashSet<String> numbers = new HashSet<String>();
		for( AndroidCallData call : calls ) {
			SpotEvent evt = new SpotEvent("add", UUID.randomUUID().toString());
			evt.addData("number", call.getPhoneNumber());
			evt.addData("missed", call.isMissed());
			seq.addEvent(evt);
			numbers.add(call.getPhoneNumber());
		}
		mLastProcessedCallTimestamp = System.currentTimeMillis();
		SpotsPrefsManager.setPref("lastProcessedCallTimestamp", mLastProcessedCallTimestamp);

		syncSequence(guids[2], seq);
		requestContacts(numbers);
	}

	public void processSMSLog(ArrayList<AndroidSMSData> smsLog) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "PhoneSpotManager", "processSMSLog " + smsLog.size() + " messages");
		SpotSequence seq = new SpotSequence(SpotsDataManager.getLatestSpotSequence(guids[1]) + 1);
		HashSet<String> numbers = new HashSet<String>();
		for( AndroidSMSData sms : smsLog ) {
			SpotEvent evt = new SpotEvent("add", UUID.randomUUID().toString());
			evt.addData("number", sms.getPhoneNumber());
			// 1 = received
			evt.addData("type", sms.getType());
			seq.addEvent(evt);
			numbers.add(sms.getPhoneNumber());
		}
		mLastProcessedSMSTimestamp = System.currentTimeMillis();
		SpotsPrefsManager.setPref("lastProcessedSMSTimestamp", mLastProcessedSMSTimestamp);

		syncSequence(guids[1], seq);
		requestContacts(numbers);
	}

	/**
	 * The call itself reaches the spot through the call log once it ends; here only the caller's
	 * contact is looked up.
	 */
	public void processLiveCallEvent(LiveCallDataEvent event) {
		if ( event.getCallData() != null )
			SpotsDataManager.getContactDataByPhoneNumberAsync(event.getCallData().getPhoneNumber());
	}

	/**
	 * Answers arrive as AndroidReadContactEvent type 1, through onContactAvailable.
	 */
	private void requestContacts(HashSet<String> numbers) {
		for( String number : numbers ) {
			SpotsDataManager.getContactDataByPhoneNumberAsync(number);
		}
	}

	////////////////////////////////////
	// CONTACTS
	////////////////////////////////////

	/**
	 * Adds the contact to the contacts spot unless it is there already. Contact id 0 means no
	 * contact was found.
	 */
	public void onContactAvailable(AndroidContactData contact) {
		if ( contact == null || contact.getContactId() == 0 )
			return;
		String id = String.valueOf(contact.getContactId());
		if ( SpotsDataManager.getSpotData(guids[0], id) != null )
			return;

		SpotSequence seq = new SpotSequence(SpotsDataManager.getLatestSpotSequence(guids[0]) + 1);
		seq.addEvent(createContactEvent("add", id, getContactData(contact)));
		syncSequence(guids[0], seq);
	}

	/**
	 * Only contacts already in the spot are updated, and only when their data changed.
	 */
	public void onContactsUpdates(ArrayList<AndroidContactData> updates) {
		SpotSequence seq = new SpotSequence(SpotsDataManager.getLatestSpotSequence(guids[0]) + 1);
		Gson gson = new Gson();
		for( AndroidContactData contact : updates ) {
			if ( contact.getContactId() == 0 )
				continue;
			String id = String.valueOf(contact.getContactId());
			String cached = SpotsDataManager.getSpotData(guids[0], id);
			if ( cached == null )
				continue;

			HashMap<String, String> data = getContactData(contact);
			HashMap<String, String> cachedData = null;
			try {
				cachedData = gson.fromJson(cached, new StringMapTypeToken(this).getType());
			} catch(Exception ex) {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "PhoneSpotManager", "Cached contact " + id + " is not a string map");
			}
			if ( !data.equals(cachedData) )
				seq.addEvent(createContactEvent("update", id, data));
		}
		syncSequence(guids[0], seq);
	}

	/**
	 * Null values are left out, as Gson leaves them out of the cached JSON.
	 */
	private HashMap<String, String> getContactData(AndroidContactData contact) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("name", contact.getDisplayName());
		data.put("photo", contact.getPhotoUrl());
		data.put("phone", contact.getPrimaryNumber());
		data.values().removeAll(Collections.singleton(null));
		return data;
	}

	private SpotEvent createContactEvent(String type, String id, HashMap<String, String> data) {
		SpotEvent evt = new SpotEvent(type, id);
		for( String key : data.keySet() ) {
			evt.addData(key, data.get(key));
		}
		return evt;
	}

	/**
	 * An empty sequence is never sent, so its number is not used up.
	 */
	private void syncSequence(String guid, SpotSequence seq) {
		if ( seq.getNumEvents() > 0 ) {
			RemoteSpotData remoteData = new RemoteSpotData(guid);
			remoteData.addSequence(seq);
			SpotsDataManager.cacheAndSyncSpotSequences(remoteData);
		}
	}

	////////////////////////////////////
	// LIFECYCLE MANAGEMENT
	////////////////////////////////////

	@Override
	protected void reinitializeState() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "PhoneSpotManager", "readCurrentSnapshot start");
	}

	@Override
	protected String[] getSpotGuids() {
		return guids;
	}

	@Override
	protected boolean shouldSyncDataFromServerOnStartup() {
		// Sync from server only while one of the spots has no stored sequence
		return SpotsDataManager.getLatestSpotSequence(guids[0]) == 0 ||
				SpotsDataManager.getLatestSpotSequence(guids[1]) == 0 ||
				SpotsDataManager.getLatestSpotSequence(guids[2]) == 0;
	}

	@Override
	protected void initListeners() {
		callLogListener = new CallLogListener(this);
		smsLogListener = new SmsLogListener(this);
		liveCallListener = new LiveCallSpotEventListener(this);
		contactsListener = new PhoneContactsEventListener(this);

		// While a server fetch runs, listening waits for its result, so new sequences follow the
		// fetched ones.
		if ( SpotsSession.isLoggedIn() && !isGettingSpotDataFromServer() )
			startListening();
	}

	@Override
	public void onRemoteDataAvailable(List<RemoteSpotData> remoteData) {
		super.onRemoteDataAvailable(remoteData);
		if ( SpotsSession.isLoggedIn() )
			startListening();
	}

	@Override
	public void onRemoteDataRequestError(int errorCode) {
		super.onRemoteDataRequestError(errorCode);
		if ( SpotsSession.isLoggedIn() )
			startListening();
	}

	@Override
	public void onSessionStateChanged(int oldState, int newState) {
		super.onSessionStateChanged(oldState, newState);

		// Logging in starts listening, once any fetch it started has ended. Logging out, or a
		// logged-out or closed session, stops it.
		if ( newState == SpotsSession.SESSION_STATE_LOGGED_IN && !isGettingSpotDataFromServer() )
			startListening();
		else if ( newState == SpotsSession.SESSION_STATE_LOGGING_OUT || SpotsSession.isLoggedOutOrClosed() )
			stopListening();
	}

	@Override
	public void destroy() {
		super.destroy();
		stopListening();
	}

	////////////////////////////////////
	// HELPER METHODS
	////////////////////////////////////

	private void startListening() {
		if ( listening )
			return;
		listening = true;
		SpotsDataManager.addAndroidEventListener(contactsListener, AndroidReadContactEvent.class);
		SpotsDataManager.addAndroidEventListener(liveCallListener, LiveCallDataEvent.class);
		SpotsDataManager.addCallLogListener(callLogListener);
		SpotsDataManager.addSMSListener(smsLogListener);
	}

	private void stopListening() {
		if ( !listening )
			return;
		listening = false;
		SpotsDataManager.removeAndroidEventListener(contactsListener, AndroidReadContactEvent.class);
		SpotsDataManager.removeAndroidEventListener(liveCallListener, LiveCallDataEvent.class);
		SpotsDataManager.removeCallsListener(callLogListener);
		SpotsDataManager.removeSMSListener(smsLogListener);
	}
}
