/*
 * Static facade over one private SharedPreferences file, spotPrefs, along with the key names and
 * contact-action codes stored in it. Every getter and setter goes through a lazily created
 * singleton, so the first call opens the file through SpotsApp.get() and later calls reuse that
 * handle. Each setter opens an editor, writes one value and commits it, while edit() hands out a
 * raw editor for batching writes. BaseSpotsPrefsActivity points its preference screens at the same
 * file name, so values changed there are read here.
 */
package com.obvanex.spots.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvanex.spots.SpotsApp;

public class SpotsPrefsManager {

	public static final String APP_SHARED_PREF_NAME = "spotPrefs";

	public static final String PREF_AES_ENCRYPTION_KEY = "aesEncKey";
	public static final String PREF_AES_ENCRYPTION_IV = "aesEncIV";
	public static final String PREF_ENC_TOKEN = "encToken";
	public static final String PREF_USER_GUID = "encUserGuid";
	public static final String PREF_LOGGED_ID = "loggedIn";
	public static final String PREF_FIRST_LOGIN = "firstLogin";
	public static final String PREF_INITIAL_LOGIN_TYPE = "loginType";
	public static final String PREF_LOGIN_EMAIL = "loginEmail";
	public static final String PREF_TOKEN_CREATION_TIME = "tokenCreateTime";
	public static final String PREF_APP_WAS_CLOSED = "appClosed";
	public static final String PREF_FIRST_NAME = "fname";
	public static final String PREF_LAST_NAME = "lname";

	public static final String PREF_OVERLAY_Y_POSITION = "overlay_y_position";


	public static final String LATEST_VERSION_CODE = "latestVersionCode";

    public static final String PREF_EXIT = "pref_key_exit";
    public static final String PREF_LOGOUT = "pref_key_logout";

	public static final String LAUNCHER_FTUE_ENDED = "launcher_ftue_ended";
	public static final String MAIN_FTUE_SHOWN = "mainFTUEShown";
	public static final String LAUNCHER_IS_ACTIVE = "launcherIsActive";
    public static final String LAUNCHER_FTUE_STARTED = "launcher_ftue_started";
    public static final String LAUNCHER_FTUE_POPUP_SHOWN = "launcherFTUEShown";

	public static String PREF_NOTIFICATION_SEQUENCE = "notifySequence";
	public static String PREF_LAUNCH_FROM_LEFT = "launchFromLeft";
	public static String PREF_LAUNCH_FROM_RIGHT = "launchFromRight";
	public static String PREF_LAUNCH_FROM_BOTTOM = "launchFromBottom";
	public static String PREF_LEFT_LAUNCH_WIDTH = "leftLaunchWidth";
	public static String PREF_RIGHT_LAUNCH_WIDTH = "rightLaunchWidth";
	public static String PREF_BOTTOM_LAUNCH_WIDTH = "bottomLaunchWidth";
	public static String PREF_LAUNCH_OVERLAY = "launchOverlay";

	public static String PREF_ENABLE_LAUNCHER = "enable_launcher";
	public static String PREF_HIDE_LAUNCHER_HANDLE = "hide_launcher_handle";
	public static String PREF_LAUNCHER_POSITION = "launcher_position";
	public static String PREF_LAUNCHER_HANDLE_SIZE = "launcher_handle_size";
	public static String PREF_ITEMS_PER_ROW = "number_of_items_per_row";
	public static String PREF_CLICK_A_CONTACT = "contact_click_default_action";
	public static String PREF_LONG_PRESS_A_CONTACT = "contact_long_click_default_action";
	public static final String PREF_SHOW_LAUNCHER_TUTORIAL = "show_launcher_tutorial";

	/**
	 * These codes are stored for the contact click and long-press actions. Because they are
	 * Integer, passing one to setPref unboxes it and picks the int overload over the long one.
	 */
	public static final Integer CONTACT_ACTION_PROMPT = 0;
	public static final Integer CONTACT_ACTION_CALL = 1;
	public static final Integer CONTACT_ACTION_SEND_SMS = 2;


	private static SpotsPrefsManager instance;
	private SharedPreferences preferences;
	/**
	 * The only instance comes from getInstance, and SpotsApp.get() must already return a usable
	 * context when the first preference call arrives.
	 */
	private SpotsPrefsManager(){
		preferences = SpotsApp.get().getSharedPreferences(APP_SHARED_PREF_NAME, Context.MODE_PRIVATE);		
	}

	private static SpotsPrefsManager getInstance(){
		// The instance is created on the first call and then reused, so every accessor shares one
		// SharedPreferences handle.
		if(instance == null){
			instance = new SpotsPrefsManager();
		}
		return instance;
	}

	/**
	 * The overload is picked by the default's static type, so getPref(key, 0) reads an int and
	 * getPref(key, 0L) reads a long. A stored value of another type under that key makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static int getPref(String pref, int defValue){
		return getInstance().preferences.getInt(pref, defValue);
	}

	public static boolean getPref(String pref, boolean defValue){
		return getInstance().preferences.getBoolean(pref, defValue);
	}

	public static String getPref(String pref, String defValue){
		return getInstance().preferences.getString(pref, defValue);
	}

	public static long getPref(String pref, long defValue){
		return getInstance().preferences.getLong(pref, defValue);
	}

	public static void setPref(String pref, int value){
		// commit writes synchronously before returning, and each setter commits on its own, so two
		// setPref calls make two separate writes.
		SharedPreferences.Editor editor = getInstance().preferences.edit();
		editor.putInt(pref, value);
		editor.commit();
	}

	public static void setPref(String pref, boolean value){
		SharedPreferences.Editor editor = getInstance().preferences.edit();
		editor.putBoolean(pref, value);
		editor.commit();
	}

	public static void setPref(String pref, String value){
		SharedPreferences.Editor editor = getInstance().preferences.edit();
		editor.putString(pref, value);
		editor.commit();
	}

	public static void setPref(String pref, long value){
		SharedPreferences.Editor editor = getInstance().preferences.edit();
		editor.putLong(pref, value);
		editor.commit();
	}

	public static SharedPreferences.Editor edit(){
		// Each call returns a fresh editor, and nothing is saved until the caller calls commit or
		// apply on it, which lets several keys change in one write.
		return getInstance().preferences.edit();
	}

}
