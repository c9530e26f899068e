/*
 * Base for spot managers that keep a local cache of server spot data and refresh it. init rebuilds
 * state from the cache and registers for session changes. If logged in and the subclass asks for
 * it, it then fetches from the server, and last it sets up the subclass listeners. A fetch sends
 * one request per guid, and the fetchingRemoteData flag keeps a single request in flight until the
 * success or error callback clears it. A success caches any returned sequences, rebuilds state and
 * schedules another fetch twelve hours later.
 */
package com.obvanex.spots.data;


import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CachedSpotManager extends SingleSpotManager implements SpotsSession.SessionStateChangedListener, OnSpotRemoteDataAvailableCallback {

	protected CachedSpotManager(SpotConfigData config) {
		super(config);
	}

	@Override
	public void init() {
		// Runs before any fetch, so subclasses start from whatever is already cached.
		reinitializeState();
		SpotsSession.addStateChangedListener(this);
		if ( SpotsSession.isLoggedIn() && shouldSyncDataFromServerOnStartup() )
			fetchRemoteSpotData();
		initListeners();
	}

	@Override
	public void destroy() {
		SpotsSession.removeStateChangedListener(this);
	}

	////////////////////////////////////
	// BASE-CLASS METHODS
	////////////////////////////////////

	protected abstract void reinitializeState();
	protected abstract String[] getSpotGuids();
	protected abstract boolean shouldSyncDataFromServerOnStartup();
	protected abstract void initListeners();

	////////////////////////////////////
	// HELPER METHODS
	////////////////////////////////////

	private boolean fetchingRemoteData = false;
	private boolean remoteDataReceived = false;
	protected boolean isGettingSpotDataFromServer() { return (fetchingRemoteData); }

	/**
	 * Ignored while a request is outstanding; only onRemoteDataAvailable or
	 * onRemoteDataRequestError clear the flag.
	 */
	public void fetchRemoteSpotData() {
		if ( fetchingRemoteData )
			return;
		fetchingRemoteData = true;
		requestSpotData();
	}

	protected void requestSpotData() {
		SpotsDataManager.getSpotsRemoteData(getDataRequests(getSpotGuids()), this);
	}

	/**
	 * Each request carries the guid's latest stored sequence, e.g. a guid whose stored sequence is
	 * 7 gives a request with sequence 7.
	 */
	protected ArrayList<RemoteSpotDataRequest> getDataRequests(String[] spotGuids) {
		ArrayList<RemoteSpotDataRequest> requests = new ArrayList<RemoteSpotDataRequest>();

		for(String guid : spotGuids) {
			int lastSeq = SpotsDataManager.getLatestSpotSequence(guid);
			requests.add(new RemoteSpotDataRequest(guid, lastSeq));
		}

		return requests;
	}

	//////////////////////////////////////////
	// CALLBACKS
	//////////////////////////////////////////

	public void onRemoteDataAvailable(List<RemoteSpotData> remoteData) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "CachedSpotManager", "onRemoteDataAvailable start");
		fetchingRemoteData = false;
		remoteDataReceived = true;
		// The cache is written and state rebuilt only if some spot returned a sequence or a
		// snapshot, which counts as one; an all-empty response changes neither.
		boolean hasData = false;
		for( RemoteSpotData d : remoteData ) {
			if ( d.getNumSequences() > 0 ) {
				hasData = true;
				break;
			}
		}
		if ( hasData ) {
			SpotsDataManager.cacheSpotsData(remoteData);
			reinitializeState();
		}

		// Post the refresh runnable in 12 hours
		SpotsBackgroundThread.postDelayed(refreshRunnable, 12 * 60 * 60 * 1000);
	}

	public void onRemoteDataRequestError(int errorCode) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "CachedSpotManager", "onRemoteDataRequestError: " + errorCode);
		fetchingRemoteData = false;
	}

	@Override
	public boolean dispatchSessionStateChangedOnUIThread() {
		return false;
	}

	@Override
	public void onSessionStateChanged(int oldValue, int newValue) {
		// On login, fetch only if no remote data has arrived yet in this manager's lifetime.
		if ( newValue == SpotsSession.SESSION_STATE_LOGGED_IN && !remoteDataReceived && this.shouldSyncDataFromServerOnStartup() )
			fetchRemoteSpotData();
	}

	/**
	 * Posted after each successful response and routed through fetchRemoteSpotData, so it does
	 * nothing while a fetch is running.
	 */
	private Runnable refreshRunnable = new Runnable() {
		public void run() {
			fetchRemoteSpotData();
		}
	};
}
