/*
 * Drives GCM registration. register stores the context and the result callback, moves to the main
 * thread if needed, loads clientId and the cached registrationId, and starts the subclass's
 * RegisterForGcmTask. The task reports back through onRegistrationSucceeded or
 * onRegistrationFailed. Those cache a new id in the gcmPrefs file and forward the outcome to the
 * pending GcmRegistrationResult, if there is one.
 */
package com.obvanex.spots;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obvanex.spots.util.AsyncUtils;
import com.obvanex.spots.util.log.LogUtils;

import unnamed.IronSourceRegisterTask;

/**
 * Base of the GCM registration: it keeps the registration id in its own preferences and runs the
 * subclass's registration task, which registers with GCM when no id is cached and reports the id
 * to the app server.
 */
public abstract class IronSourceGcmManager implements RegisterForGcmTask.RegisterToGcmCallback {

	public interface GcmRegistrationResult {
		public void onGcmRegistrationSucceeded(String regId);

		public void onGcmRegistrationFailed();
	}

	protected static final String PREF_GCM_REG_ID = "gcmRegistrationId";

	/**
	 * clientId and registrationId are filled in by register just before getGcmRegistrationTask is
	 * called, so the subclass can build its task from them.
	 */
	protected String clientId;
	protected String registrationId;

	private Context context;
	/**
	 * May be null; both callbacks check for that before forwarding.
	 */
	private GcmRegistrationResult pendingRegistrationResult;

	protected abstract String getClientId();

	protected abstract RegisterForGcmTask getGcmRegistrationTask();

	/**
	 * May be called from any thread; the registration task is started from the UI thread, so a call
	 * from another thread is posted there through IronSourceRegisterTask.
	 */
	public void register(Context context, GcmRegistrationResult result) {
		this.context = context;
		pendingRegistrationResult = result;

		// Returns after posting, so the lines below run only on the main thread; the context and
		// callback stored above stay in place for the posted task.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			SpotsApp.post(new IronSourceRegisterTask(this));
			return;
		}

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_GCM_FLOW, "IronSourceGcmManager", "Starting GCM registration task");
		clientId = getClientId();
		registrationId = getGcmSharedPrefs().getString(PREF_GCM_REG_ID, "");
		AsyncUtils.executeAsyncTask(getGcmRegistrationTask());
	}

	public static Context getContext(IronSourceGcmManager manager) {
		return manager.context;
	}

	public static GcmRegistrationResult getPendingRegistrationResult(IronSourceGcmManager manager) {
		return manager.pendingRegistrationResult;
	}

	/**
	 * Keeps the id, so later registrations only report it.
	 */
	void onGcmRegIdAvailable(String regId) {
		registrationId = regId;
		// commit writes synchronously, so the id is on disk before the pending callback is told of
		// success.
		getGcmSharedPrefs().edit().putString(PREF_GCM_REG_ID, regId).commit();
	}

	SharedPreferences getGcmSharedPrefs() {
		// Uses SpotsApp's context rather than the one given to register, so it does not depend on
		// register having run.
		return SpotsApp.get().getSharedPreferences("gcmPrefs", Context.MODE_PRIVATE);
	}

	@Override
	public void onRegistrationSucceeded(String regId, boolean wasReported) {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_GCM_FLOW, "IronSourceGcmManager", "GCM registration succeeded, reported = " + wasReported);
		// The id is cached whether or not the server report succeeded; wasReported is only logged.
		onGcmRegIdAvailable(regId);
		if (pendingRegistrationResult != null) {
			pendingRegistrationResult.onGcmRegistrationSucceeded(regId);
		}
	}

	@Override
	public void onRegistrationFailed() {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_GCM_FLOW, "IronSourceGcmManager", "GCM registration failed");
		if (pendingRegistrationResult != null) {
			pendingRegistrationResult.onGcmRegistrationFailed();
		}
	}
}
