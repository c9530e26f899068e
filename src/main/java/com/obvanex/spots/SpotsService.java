/*
 * Android service that owns the app's background thread. onCreate starts SpotsBackgroundThread
 * with a BackgroundThreadResultReceiver bound to SpotsApp's handler. While threadReady is false,
 * start commands only queue their wakeful intents. onBackgroundThreadReady sets the flag and then
 * drains the queue, and later intents are handled as they arrive. The static running flag lets
 * other code ask whether the service exists without binding to it.
 */
package com.obvanex.spots;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.data.AndroidCallData;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.util.FileSystem;
import com.obvanex.spots.util.SpotsDataUtils;
import com.obvanex.spots.util.log.LogUtils;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

import unnamed.BackgroundThreadResultReceiver;
import unnamed.CompleteWakefulTask;
import unnamed.RegisterGcmTask;

/**
 * The core service. It starts the background thread, and once the thread reports ready it sets up
 * the launcher windows and registers for GCM. Stopping it (Settings, Exit) stops both and turns
 * sync off.
 */
public class SpotsService extends Service {

	/**
	 * Int extra of a start command; BaseLoginActivity sends 9722 to a running service after a login.
	 */
	public static final String EXTRA_SP_COMMAND = "spCommand";

	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static boolean running = false;

	/**
	 * False until onBackgroundThreadReady runs; it decides whether start commands are handled now
	 * or left for that method.
	 */
	private boolean threadReady = false;

	/**
	 * Phone-state and SMS broadcasts that started the service (extra initiator 372), waiting for the
	 * background thread. Each still holds its receiver's wake lock.
	 */
	private ArrayList<Intent> wakefulIntents = new ArrayList<Intent>();

	public static boolean isRunning() {
		return running;
	}

	/**
	 * The application's tracker, so it can be used before the service exists.
	 */
	public static Tracker getGATracker() {
		return SpotsApp.getTracker();
	}

	/**
	 * The logout itself runs on the background thread and ends in state LOGGED_OUT. False means the
	 * session could not be renewed.
	 */
	public static void loggedOut(boolean userInitiated) {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsService", "Logged out, user initiated = " + userInitiated);
		SpotsSession.logout();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;

		// Spots is open again after an exit
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_APP_WAS_CLOSED, false);

		// the previous background thread's cleanup drops the file system when the service ran
		// before in this process
		FileSystem.init(getApplicationContext());

		// The receiver is created with SpotsApp's handler, which it uses for the thread's replies.
		SpotsBackgroundThread.startRunning(this, new BackgroundThreadResultReceiver(this, SpotsApp.getHandler()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed comes with no intent.
		if (intent != null) {
			// The intent is queued first on both paths, so handleWakefulIntents is the single
			// place that processes and clears them.
			if (intent.getIntExtra("initiator", 0) == 372) {
				wakefulIntents.add(intent);
				if (threadReady) {
					handleWakefulIntents();
				}
			}
			// After a login: register for GCM now that there is a user. Before the thread is
			// ready, onBackgroundThreadReady does it.
			if (intent.getIntExtra(EXTRA_SP_COMMAND, 0) == 9722 && threadReady) {
				SpotsBackgroundThread.post(new RegisterGcmTask(this));
			}
		}
		// START_STICKY lets Android restart the service after its process is killed, which is why
		// a null intent is handled above.
		return START_STICKY;
	}

	/**
	 * Called on the main thread once the background thread has set up the spots and the data
	 * manager; the launcher's feed providers rely on both.
	 */
	public void onBackgroundThreadReady() {
		// Set first, so start commands from now on are handled at once instead of waiting in the
		// list.
		threadReady = true;
		SpotsLauncherWindow.init(this);
		SpotsBackgroundThread.post(new RegisterGcmTask(this));
		handleWakefulIntents();
	}

	/**
	 * Runs on the background thread. Registers only while logged in.
	 */
	public void registerForGcm() {
		if (SpotsSession.isLoggedIn()) {
			// The service is passed as the context and null as the last argument.
			SpotsGcmManager.register(SpotsSession.getLoginInfo().getDecryptedUserGUID(), this, null);
		}
	}

	/**
	 * A ringing call is handed on as a live call event. The call log provider's phone-state listener
	 * also reports it, but while the data layer starts, before the spots and the launcher listen.
	 * Other phone states and SMS need nothing more: the started data layer reads the call and SMS
	 * logs. Each wake lock is released on the background thread after the event's listeners have
	 * run.
	 */
	private void handleWakefulIntents() {
		for (Intent intent : wakefulIntents) {
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
				LiveCallDataEvent event = new LiveCallDataEvent();
				event.setCallState(LiveCallDataEvent.CALL_STATE_RINGING);
				// The number is normalized before it goes into the call data, and the time is
				// taken now because the broadcast is handled as it is drained.
				event.setCallData(new AndroidCallData(SpotsDataUtils.normalizePhoneNumber(intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)), CallLog.Calls.INCOMING_TYPE,
						System.currentTimeMillis(), 0));
				SpotsDataManager.dispatchAndroidEvent(event);
			}
			// Posted for every queued intent, ringing or not, so each receiver's wake lock is
			// released.
			SpotsBackgroundThread.post(new CompleteWakefulTask(this, intent));
		}
		// Cleared only after the loop, so every intent in the list is handled exactly once.
		wakefulIntents.clear();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps SpotsLauncherWindow's copy of the screen orientation current.
		SpotsLauncherWindow.setCurrentscreenOrientation(newConfig.orientation);
	}

	@Override
	public void onDestroy() {
		// The window is destroyed before the thread is stopped, the reverse of the set-up order in
		// onCreate and onBackgroundThreadReady.
		SpotsLauncherWindow.destroy();
		SpotsBackgroundThread.stopRunning();

		// Only Settings' Exit stops this service. With sync marked off, the next startMainService
		// turns the external receivers back on.
		SpotsSession.enableSync(false);

		// Cleared just before super.onDestroy, so isRunning turns false only after the teardown
		// above.
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, never bound: binding yields no interface.
		return null;
	}
}
