/*
 * Keeps one shared login session whose state is a small integer saved to preferences under
 * "sessionState" and restored by init. Login and logout run as runnables on the background thread,
 * and login results come back through the SimpleLoginCallback methods. Every state change goes
 * through changeState, which persists the state, starts going online on LOGGED_IN and posts a
 * notification for each registered listener. A separate sync preference is toggled by enableSync,
 * which also moves the session between LOGGED_IN and STOP_SYNCING.
 */
package com.obvanex.spots.api;

import android.text.TextUtils;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.api.login.SimpleLoginCallback;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LoginRunnable;
import unnamed.SessionHolder;
import unnamed.SessionLogoutRunnable;
import unnamed.SessionStateNotifier;

public class SpotsSession implements SimpleLoginCallback {
	/**
	 * Order matters: login accepts only states numbered up to LOGGED_OUT, i.e. UNINITIALIZED,
	 * LOGIN_ERROR and LOGGED_OUT.
	 */
	public static final int SESSION_STATE_UNINITIALIZED = 1;
	public static final int SESSION_STATE_LOGIN_ERROR = 2;
	public static final int SESSION_STATE_LOGGED_OUT = 3;
	public static final int SESSION_STATE_LOGGING_OUT = 4;
	public static final int SESSION_STATE_STOP_SYNCING = 5;
	public static final int SESSION_STATE_LOGGING_IN = 6;
	public static final int SESSION_STATE_LOGGED_IN = 7;
	public static final int SESSION_STATE_RENEWING_TOKEN = 8;

	public static final int ERROR_INVALID_SESSION_STATE = 9213;

	public static final String PREF_SYNC_IS_ACTIVE = "syncIsActive";

	private int state;
	private int loginSource = 0;

	private String loginName;

	private int lastError = 0;

	/**
	 * Copy-on-write, so listeners may be added or removed while changeState is dispatching.
	 */
	private CopyOnWriteArrayList<SpotsSession.SessionStateChangedListener> stateListeners = new CopyOnWriteArrayList<SpotsSession.SessionStateChangedListener>();

	private static SpotsSession session() {
		return SessionHolder.getSession();
	}

	public static SpotsSession getInstance() {
		return session();
	}

	/**
	 * Reads the given instance, not the shared one from SessionHolder.
	 */
	public static int getState(SpotsSession session) {
		return session.state;
	}

	private SpotsSession() {
	}

	public SpotsSession(LoginRunnable marker) {
		this();
	}

	/**
	 * loginInfo must be created before loadState, since loadState queries it.
	 */
	public static void init() {
		SpotsSession se = session();
		se.loginInfo = new LoginInfo();
		se.loadState();
	}

	/**
	 * Maps the saved state onto a startup state. For example, a saved 6 (LOGGING_IN) with
	 * loginInfo not logged out becomes 1, and then 7 if a decrypted token is present; with no
	 * token it stays 1.
	 */
	private void loadState() {
		state = SpotsPrefsManager.getPref("sessionState", SESSION_STATE_UNINITIALIZED);

		// we have a fudge for if the app was shutdown during login
		if(state == SESSION_STATE_LOGGING_IN) {
			// if we're logged out in the preferences file, then we probably shut down during login
			if(loginInfo.isLoggedOut()) {
				state = SESSION_STATE_LOGGED_OUT;
			} else {
				state = SESSION_STATE_UNINITIALIZED;
			}
		}

		// if we are uninitialized but have a valid token, then we should be logged in
		if(state == SESSION_STATE_UNINITIALIZED) {
			if(loginInfo.isLoggedOut()) {
				state = SESSION_STATE_LOGGED_OUT;
			} else if(!TextUtils.isEmpty(loginInfo.getDecryptedToken())) {
				state = SESSION_STATE_LOGGED_IN;
			}
		}
	}

	public static int getState() {
		return session().state;
	}
	
	public static int getLastError() {
		return session().lastError;
	}

	public static boolean isLoggedIn() {
		return (getState() == SESSION_STATE_LOGGED_IN);
	}

	public static boolean isLoggedOut() {
		return (session().state == SESSION_STATE_LOGGED_OUT);
	}

	public static boolean isLoggedOutOrClosed() {
		SpotsSession session = session();
		return (session.state == SESSION_STATE_LOGGED_OUT || session.state == SESSION_STATE_STOP_SYNCING);
	}

	public static void addStateChangedListener(SpotsSession.SessionStateChangedListener listener) {
		session().stateListeners.add(listener);
	}

	public static void removeStateChangedListener(SpotsSession.SessionStateChangedListener listener) {
		session().stateListeners.remove(listener);
	}

	LoginInfo loginInfo;

	public static LoginInfo getLoginInfo() {
		return session().loginInfo;
	}
	
	public static void setLoginInfo(LoginInfo loginInfo) {
		session().loginInfo = loginInfo;
	}

	public static void clearLoginInfo() {
		session().loginInfo.clearCredentials();
	}

	/**
	 * Returns true only when the login runnable was posted; the login outcome arrives later via
	 * onSuccessfulLogin or onLoginError.
	 */
	public static boolean login(final String authToken, final String username, final int source) {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
					"login called");

		boolean returnVal = true;

		SpotsSession session = session();

		// if we're not in a bad state, attempt the login
		if (session.state <= SpotsSession.SESSION_STATE_LOGGED_OUT) {
			SpotsBackgroundThread.post(new LoginRunnable(authToken, source, username));
		} else {
			LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
						"login called in invalid session state " + session.state);
			returnVal = false;
			SpotsSession.setLastError(SpotsSession.ERROR_INVALID_SESSION_STATE);
		}
		return returnVal;
	}

	public static boolean isSyncActive() {
		return SpotsPrefsManager.getPref(PREF_SYNC_IS_ACTIVE, false);
	}

	/**
	 * Returns true only for a valid transition: enable moves STOP_SYNCING to LOGGED_IN, disable
	 * moves LOGGED_IN or RENEWING_TOKEN to STOP_SYNCING; otherwise lastError becomes 9213 but the
	 * preference is still written.
	 */
	public static boolean enableSync(boolean enable) {
		boolean returnVal = false;

		// save this, regardless of session state
		SpotsPrefsManager.setPref(PREF_SYNC_IS_ACTIVE, enable);

		SpotsSession session = session();

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
				"Enable sync is called - " + enable);

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
				"Current session state = " + session.state);

		if(enable) {
			if(session.state == SpotsSession.SESSION_STATE_STOP_SYNCING) {
				SpotsSession.setState(SpotsSession.SESSION_STATE_LOGGED_IN);
				returnVal = true;
			} else {
				SpotsSession.setLastError(SpotsSession.ERROR_INVALID_SESSION_STATE);
			}
		} else {
			if(session.state == SpotsSession.SESSION_STATE_LOGGED_IN ||
					session.state == SpotsSession.SESSION_STATE_RENEWING_TOKEN) {
				SpotsSession.setState(SpotsSession.SESSION_STATE_STOP_SYNCING);
				returnVal = true;
			} else {
				SpotsSession.setLastError(SpotsSession.ERROR_INVALID_SESSION_STATE);
			}

		}
		return returnVal;
	}

	/**
	 * Call the following methods to change the state and last error
	 */

	public static void setState(int state) {
		changeState(state);
	}

	/**
	 * Stores the name later passed to loginInfo.save by onSuccessfulLogin and returns it
	 * unchanged.
	 */
	public static String setLoginName(SpotsSession session, String loginName) {
		session.loginName = loginName;
		return loginName;
	}

	public static int setLoginSource(SpotsSession session, int source) {
		session.loginSource = source;
		return source;
	}

	private static void setLastError(int error) {
		session().lastError = error;
	}

	/**
	 * Internal use only
	 */
	private static void changeState(final int newState) {
		SpotsSession session = session();
		int oldState = session.state;
		// Setting the current state again does nothing: no preference write, no going online, no
		// notifications.
		if(oldState != newState) {
			session.state = newState;

			// store the new state in preferences so that we know where to start up from
			SpotsPrefsManager.setPref("sessionState", session.state);

			// A copy: the background thread's providers take themselves off while the service stops.
			Object[] listeners = session.stateListeners.toArray();
			// Listeners are notified from the last one registered to the first.
			int i = listeners.length - 1;

			if(newState == SESSION_STATE_LOGGED_IN) {
				// if we've logged in, then try to go online
				SpotsDataManager.goOnline();
			}

			for(; i>=0; i--) {
				SpotsSession.SessionStateChangedListener next = (SpotsSession.SessionStateChangedListener) listeners[i];
				// Each listener picks its own thread; the notifier is posted, so
				// onSessionStateChanged runs later, not inside this call.
				if(next.dispatchSessionStateChangedOnUIThread()) {
					SpotsApp.post(new SessionStateNotifier(next, oldState, newState));
				} else {
					SpotsBackgroundThread.post(new SessionStateNotifier(next, oldState, newState));
				}
			}
		}
	}

	/**
	 * Saves credentials together with loginSource and loginName set earlier, then switches to
	 * LOGGED_IN, which also triggers going online.
	 */
	@Override
	public void onSuccessfulLogin(String token, String guid, String firstName,
			String lastName) {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
		"Succesful login finished for " + firstName);

		// store all of our hard to remember auth stuff here
		this.loginInfo.save(loginSource, loginName, token, guid, firstName, lastName);
		
		SpotsSession.setState(SESSION_STATE_LOGGED_IN);
	}

	@Override
	public void onLoginError(final int error) {
		// Set before the state change so listeners reading getLastError see this error.
		lastError = error;

		SpotsSession.setState(SESSION_STATE_LOGIN_ERROR);
	}

	/**
	 * The state does not change here; it changes only once the posted runnable runs.
	 */
	public static void logout() {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession",
					"logout called");
		SpotsBackgroundThread.post(new SessionLogoutRunnable());
	}

public interface SessionStateChangedListener {
	public void onSessionStateChanged(int oldState, int state);
	/**
	 * Chooses whether changeState posts this listener's notification to the app's UI thread or to
	 * the background thread.
	 */
	public boolean dispatchSessionStateChangedOnUIThread();
}
}
