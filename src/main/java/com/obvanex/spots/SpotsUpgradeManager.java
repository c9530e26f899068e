/*
 * Detects whether a move from an app version below 19 needs its stored data migrated, and runs
 * that migration. The static methods all act on one instance from SpotsUpgradeManagerHolder, and
 * init must be called first: it reads the last stored version code and the installed one, and
 * keeps the Context later used for database paths. checkForUpgrade answers true only for a
 * previous code below 19 with a stored login token; otherwise it records the new code at once.
 * startUpgrade keeps the callback and starts an UpgradeTask through AsyncUtils. startAsyncUpgrade
 * renames and upgrades the database, and finishUpgrade stores the new code on success and reports
 * to the callback.
 */
package com.obvanex.spots;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.AsyncUtils;
import com.obvanex.spots.util.PackageUtils;
import com.obvanex.spots.util.log.LogUtils;

import java.io.File;

import unnamed.SpotsUpgradeManagerHolder;
import unnamed.UpgradeManagerMarker;
import unnamed.UpgradeTask;

public class SpotsUpgradeManager {

	public interface SpotsUpgradeCallback {
		public void onUpgradeFinished(boolean result);
	}

	private Context context;

	/**
	 * Stays 0 until init, and a missing pref is also read as 0, so a first install takes the
	 * below-19 path in both needsUpgrade and startAsyncUpgrade.
	 */
	private int previousVersionCode = 0;
	private int newVersionCode;

	private boolean upgradeInProgress = false;
	SpotsUpgradeCallback callback;
	
	private UpgradeTask upgradeTask;
	
	private static SpotsUpgradeManager getInstance() {
		return SpotsUpgradeManagerHolder.instance;
	}
	
	/* Object Management */
	
	private SpotsUpgradeManager() {
	}
	
	public SpotsUpgradeManager(UpgradeManagerMarker marker) {
		this();
	}
	
	public static void init(Context context) {
		getInstance().loadVersionInfo(context);
	}
	
	public static int getPreviousVersionCode() {
		return getInstance().previousVersionCode;
	}
	
	/* Upgrade API */

	private void loadVersionInfo(Context context) {
		// get previous version code
		previousVersionCode = SpotsPrefsManager.getPref(SpotsPrefsManager.LATEST_VERSION_CODE, 0);
			
		// get current version code
		newVersionCode = PackageUtils.getVersionCode(context);
		
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Initializing upgrade. Prev version = " + previousVersionCode + " New version = " + newVersionCode);
		
		// Kept for renameLegacyDatabase and SpotsDB.open, which run later, so init must come
		// before startUpgrade.
		this.context = context;
	}
	
	public static boolean checkForUpgrade() {
		return getInstance().needsUpgrade();
	}
	
	private boolean needsUpgrade() {
		if (previousVersionCode < 19) {
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Previous version is smaller than 19 check login info");
			
			LoginInfo loginInfo = SpotsSession.getLoginInfo();
			
			// check if we have a previous version and need to do something
			if (!TextUtils.isEmpty(loginInfo.getDecryptedToken())) {
				LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Previous identity found - upgrade needed");
				// Returning here skips the version write below, so the stored code stays old and
				// this check keeps answering true until a successful upgrade stores the new one.
				return true;
			}
			
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Previous identity not found - no upgrade needed");
		}
		
		// write new version code into shared prefs
		if (previousVersionCode != newVersionCode) {
			// write new version into shared prefs 
			SpotsPrefsManager.setPref(SpotsPrefsManager.LATEST_VERSION_CODE, newVersionCode);
			
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Caching new version code " + newVersionCode);
		}

		return false;
	}
	
	public static void startUpgrade(SpotsUpgradeCallback callback) {
		getInstance().beginUpgrade(callback);
	}
	
	public static void notifyUpgradeFinished(SpotsUpgradeManager manager, Boolean result) {
		manager.finishUpgrade(result);
	}
	
	private void beginUpgrade(SpotsUpgradeCallback callback) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Upgrade started");
		
		this.callback = callback;
		
		// The task gets this manager, and the reference is held until finishUpgrade clears it.
		upgradeTask = new UpgradeTask(this, null);
		AsyncUtils.executeAsyncTask(upgradeTask);
	}
	public Boolean startAsyncUpgrade() {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Upgrade in progress");
		
		// step 1: rename the spots db file name
		if (previousVersionCode < 19) {
			LoginInfo loginInfo = SpotsSession.getLoginInfo();
			// A false result returns before the database is opened or its tables touched.
			if (!renameLegacyDatabase(loginInfo)) {
				return false;
			}

			// open / create database (with new name this time)
			SpotsDB.open(context, SpotsApp.SPOTS_DB_FILENAME);
			
			// run upgrade sql script 
			SpotsDataManager.upgradeTablesFromV15();
		}

		
		return true;
	}
	
	private void finishUpgrade(Boolean result) {
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Upgrade finished success = " + result);
		
		// Only a successful upgrade records the new code, so after a failure the next init still
		// reads the old one and the upgrade is offered again.
		if (result && previousVersionCode != newVersionCode) {
			SpotsPrefsManager.setPref(SpotsPrefsManager.LATEST_VERSION_CODE, newVersionCode);
		}
			
		if (callback != null) {
			callback.onUpgradeFinished(result);
		}
		
		upgradeTask = null;
	}
	
	/* Upgrade core actions */
	
	private boolean renameLegacyDatabase(LoginInfo loginInfo) {
		// we know who we are (we have a valid token) continue DB renaming
		if (!TextUtils.isEmpty(loginInfo.getDecryptedToken())) {
			// The legacy file name carries the login email: for email X it is spots_X.db, looked
			// up in the app's database directory.
			String previousDBName = "spots_" + loginInfo.getLoginEmail() + ".db";
			File previousDBFile = context.getDatabasePath(previousDBName);
			if (!previousDBFile.exists()) {
				Log.w("SpotsUpgradeManager", "Cannot find previous DB file - " + previousDBFile.getPath() + " - Aborting upgrade");
				return false;
			}
			
			File spotsDBFile = context.getDatabasePath(SpotsApp.SPOTS_DB_FILENAME);
			// A failed rename aborts the upgrade too, so the next launch tries again.
			boolean renamed = previousDBFile.renameTo(spotsDBFile);
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "Upgrade - Renamed DB file name to Spots_db.db success = " + renamed);
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsUpgradeManager", "New DB file exists = " + spotsDBFile.exists());
			return renamed;
		}
		
		// With no token there is nothing to rename and this counts as success; startAsyncUpgrade
		// still opens the database under the new name and runs the table upgrade.
		return true;
	}

}
