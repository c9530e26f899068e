package com.obvanex.spots.data;

import android.text.TextUtils;

import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AppsDataEvent;
import com.obvanex.android.utils.GetAndroidAppsCallback;
import com.obvanex.spots.SpotEvent;
import com.obvanex.spots.SpotSequence;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppsSpotEventListener;

/**
 * Syncs the device's installed apps into one spot. Each batch of app reports becomes add/delete
 * events in a sequence numbered one past the latest stored sequence.
 */
public class AppsSpotManager extends CachedSpotManager implements GetAndroidAppsCallback {
	final static String guids[] = new String[] {
			SpotGUIDs.APPS
	};

	private ArrayList<AndroidAppData> pendingApps;
	private boolean fullSyncPending;

	public AppsSpotManager(SpotConfigData config) {
		super(config);
	}

	@Override
	public void onRemoteDataAvailable(List<RemoteSpotData> remoteData) {
		super.onRemoteDataAvailable(remoteData);

		// Apps reported while a server fetch was running were held back by startProcessingApps.
		// Process them now that the cache is current.
		if ( pendingApps != null && !pendingApps.isEmpty() )
			syncApps();
	}

	@Override
	public void onRemoteDataRequestError(int errorCode) {
		super.onRemoteDataRequestError(errorCode);

		// A failed fetch releases the held-back apps too.
		if ( pendingApps != null && !pendingApps.isEmpty() )
			syncApps();
	}

	@Override
	protected void initListeners() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "AppsSpotManager", "initListeners called");
		appsDataListener = new AppsSpotEventListener(this);

		if ( SpotsSession.isLoggedIn() )
			listenForApps(false);
	}

	/**
	 * Reports accumulate in pendingApps. While a server fetch is in flight, syncing waits for it
	 * to end so the new sequence follows the fetched ones.
	 */
	public void startProcessingApps(ArrayList<AndroidAppData> packages) {
		if ( packages != null ) {
			if ( pendingApps == null )
				pendingApps = packages;
			else
				pendingApps.addAll(packages);

			if ( !isGettingSpotDataFromServer() )
				syncApps();
		}
	}

	private void syncApps() {
		RemoteSpotData remoteData = new RemoteSpotData(guids[0]);
		int lastSeq = SpotsDataManager.getLatestSpotSequence(guids[0]);
		// One past the latest stored, e.g. stored 5 gives 6, or 1 when nothing is stored.
		SpotSequence seq = new SpotSequence(lastSeq + 1);
		Set<String> idsAdded = new HashSet<String>(); // ids that already got an add or delete event
		Set<String> actualInstalledIds = new HashSet<String>(); // contains actual installed ids according to phone

		for(AndroidAppData app : pendingApps) {
			String id = app.getUniqueId();
			if ( fullSyncPending )
				actualInstalledIds.add(id);

			String objData = SpotsDataManager.getSpotData(guids[0], id);
			if ( TextUtils.isEmpty(objData) ) {
				// An id listed twice in the pending batch still gets only one add event.
				if ( !idsAdded.contains(id) ) {
					SpotEvent evt = new SpotEvent("add");
					evt.setObjectId(id);
					evt.addData("package", app.getPackageName());
					evt.addData("install", app.getInstallTime());
					seq.addEvent(evt);
					idsAdded.add(id);
				}
			} else {
				// A known id only produces an event when the app reports it is not installed;
				// installed known apps emit nothing.
				if ( !app.isInstalled() ) {
					SpotEvent evt = new SpotEvent("delete");
					evt.setObjectId(id);
					seq.addEvent(evt);
					idsAdded.add(id);
				}
			}
		}

		// on a full sync ...
		if ( fullSyncPending ) {
			// for all apps found in DB ...
			for( String key : SpotsDataManager.getAllSpot(guids[0]).keySet() ) {
				// if a DB app not found among installed ids from phone, delete from db; "sequence"
				// is the cache's own bookkeeping key, not an app
				if ( !actualInstalledIds.contains(key) && !"sequence".equals(key) ) {
					SpotEvent evt = new SpotEvent("delete");
					evt.setObjectId(key);
					seq.addEvent(evt);
				}
			}
			// Cleared so only the first sync after a full scan removes stale ids.
			fullSyncPending = false;
		}

		// An empty sequence is never sent, so its number is not used up.
		if ( seq.getNumEvents() > 0 ) {
			remoteData.addSequence(seq);
			SpotsDataManager.cacheAndSyncSpotSequences(remoteData);
		}
		// Cleared after every sync, even when no events were produced.
		pendingApps = null;
	}

	////////////////////////////////////
	// LIFECYCLE MANAGEMENT
	////////////////////////////////////

	@Override
	protected void reinitializeState() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "AppsSpotManager", "readCurrentSnapshot start");
	}

	////////////////////////////////////
	// OVERRIDES
	////////////////////////////////////

	@Override
	protected String[] getSpotGuids() {
		return guids;
	}

	@Override
	protected boolean shouldSyncDataFromServerOnStartup() {
		// Sync from server only if no sequence has been stored yet
		return SpotsDataManager.getLatestSpotSequence(guids[0]) == 0;
	}

	@Override
	public void onSessionStateChanged(int oldState, int newState) {
		super.onSessionStateChanged(oldState, newState);

		// Logging in re-registers and requests a full device scan. Logging out, or a logged-out or
		// closed session, stops app events.
		if ( newState == SpotsSession.SESSION_STATE_LOGGED_IN )
			listenForApps(true);
		else if ( newState == SpotsSession.SESSION_STATE_LOGGING_OUT || SpotsSession.isLoggedOutOrClosed() )
			stopListening();
	}

	////////////////////////////////////
	// HELPER METHODS
	////////////////////////////////////

	private AndroidEventListener<AppsDataEvent> appsDataListener;

	private void listenForApps(boolean fromStateChange) {
		SpotsDataManager.addAndroidEventListener(appsDataListener, AppsDataEvent.class);

		// If we're initially loading up data or just logged in, fetch apps installed on device
		int lastSeq = SpotsDataManager.getLatestSpotSequence(guids[0]);
		if ( fromStateChange || lastSeq == 0 ) {
			// Any partial batch is dropped because the full device list replaces it.
			pendingApps = null;
			// Only a state change sweeps stale ids. A startup load with no stored sequence only
			// adds.
			if ( fromStateChange )
				fullSyncPending = true;
			SpotsDataManager.getInstalledAppIds(this);
		}
	}

	private void stopListening() {
		SpotsDataManager.removeAndroidEventListener(appsDataListener, AppsDataEvent.class);
	}

	////////////////////////////////////
	// GET ANDROID APPS CALLBACK METHODS
	////////////////////////////////////

	@Override
	public void androidAppsAvailable(HashMap<String, AndroidAppData> apps) {
		// Only the map's values are used. Their order does not matter because events are keyed by
		// id.
		ArrayList<AndroidAppData> packages = new ArrayList<AndroidAppData>();
		for( String key : apps.keySet() ) {
			packages.add(apps.get(key));
		}

		startProcessingApps(packages);
	}

	@Override
	public void destroy() {
		super.destroy();
		stopListening();
	}
}
