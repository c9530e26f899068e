/*
 * Holds the login state in memory and stores it in preferences so it survives app restarts. The
 * constructor reloads every field and decrypts the stored token and user guid with the fixed
 * default key and IV. save writes them back, encrypted the same way, and derives the per-user AES
 * key and IV that Crypto's WithGuid methods use. clearCredentials wipes the token, names and key
 * but keeps the login type, and isLoggedOut detects that state.
 */
package com.obvanex.spots.api.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvanex.spots.prefs.SpotsPrefsManager;

/**
 * This keeps track of the login information used by the
 * app. Used to save the login state as well.
 * It is used to cache the state of the login and be able
 * to live past a restart of the app.
 */
public class LoginInfo {
	/**
	 * Any value above LOGIN_TYPE_NONE means a login has happened before, which isLoggedOut relies
	 * on.
	 */
	public static final int LOGIN_TYPE_NONE = 0;
	public static final int LOGIN_TYPE_SIMPLE = 1;
	public static final int LOGIN_TYPE_FACEBOOK = 2;
	public static final int LOGIN_TYPE_GOOGLE = 3;
	
	long tokenCreateTime = 0;
	
	String defaultAesKey = "SPOTSPLACEHOLDER";
	String defaultAesIv = "REDLOHECALPSTOPS";
	
	int loginType;

	String loginEmail;
	String firstName;
	String lastName;
	String decryptedToken;
	String decryptedUserGuid;
	
	String aesEncryptionKey;
	String aesEncryptionIv;
	
	public LoginInfo() {
		loginType = SpotsPrefsManager.getPref("loginType", LOGIN_TYPE_NONE);
		loginEmail = SpotsPrefsManager.getPref("loginEmail", null);
		firstName = SpotsPrefsManager.getPref("fname", null);
		lastName = SpotsPrefsManager.getPref("lname", null);
		tokenCreateTime = SpotsPrefsManager.getPref("tokenCreateTime", 0L);
		String encToken = null;
		encToken = SpotsPrefsManager.getPref("encToken", encToken);

		//decrypt the user token
		if (!TextUtils.isEmpty(encToken)) {
			// A failed decryption leaves decryptedToken null, which isLoggedOut then reports as
			// logged out.
			decryptedToken = Crypto.decryptAES128(encToken, defaultAesKey, defaultAesIv);
		}

		String encUserGuid = null;
		encUserGuid = SpotsPrefsManager.getPref("encUserGuid", encUserGuid);
		if (!TextUtils.isEmpty(encUserGuid)) {
			decryptedUserGuid = Crypto.decryptAES128(encUserGuid, defaultAesKey, defaultAesIv);
		}

		aesEncryptionKey = SpotsPrefsManager.getPref("aesEncKey", null);
		aesEncryptionIv = SpotsPrefsManager.getPref("aesEncIV", null);
	}
	
	/**
	 * Saves the login info for all login types, with the first
	 * and last names given, and derives the AES key and IV from
	 * the user guid.
	 * @return false if the values could not be set
	 */
	public boolean save(int loginType, String loginEmail, String userToken, String userGuid, String fName, String lName) {
		try{
			this.loginType = loginType;
			this.loginEmail = loginEmail;
			this.decryptedToken = userToken;
			this.decryptedUserGuid = userGuid;
			this.firstName = fName;
			this.lastName = lName;
				
			// The key is the last 16 hex characters of the MD5 of the guid with a fixed suffix.
			// The IV is the first 16 of the MD5 with the same string as a prefix. Both are 16
			// characters, matching AES-128.
			aesEncryptionKey = Crypto.stringToShortMD5Reversed(userGuid+"3E79D1AF7DB595d7", 16);
			aesEncryptionIv = Crypto.stringToShortMD5("3E79D1AF7DB595d7"+userGuid, 16);
			
			tokenCreateTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// Preferences are written only after every field is set. An empty email leaves the
		// previously stored one in place.
		SharedPreferences.Editor edit = SpotsPrefsManager.edit();
		edit.putInt("loginType", this.loginType);
		if (!TextUtils.isEmpty(this.loginEmail)) {
			edit.putString("loginEmail", this.loginEmail);
		}
		edit.putLong("tokenCreateTime", tokenCreateTime);
		// encryptAES128 returns null on failure, and that null is what gets stored here.
		edit.putString("encUserGuid", Crypto.encryptAES128(userGuid, defaultAesKey, defaultAesIv));
		edit.putString("encToken", Crypto.encryptAES128(userToken, defaultAesKey, defaultAesIv));	
		edit.putString("fname", firstName);
		edit.putString("lname", lastName);
		edit.putString("aesEncKey", aesEncryptionKey);
		edit.putString("aesEncIV", aesEncryptionIv);
		edit.commit();
				
		return true;
	}

	public int getInitialLoginType() {
		return loginType;
	}

	public String getLoginEmail() {
		return loginEmail;
	}
	
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
	
	public String getDecryptedToken() {
		return decryptedToken;
	}

	public long getTokenCreationTime() {
		return tokenCreateTime;
	}

	public String getDecryptedUserGUID() {
		return decryptedUserGuid;
	}

	public String getAESEncryptionKey() {
		return aesEncryptionKey;
	}
	
	public String getAESEncryptionIV() {
		return aesEncryptionIv;
	}

	public void clearCredentials() {
		// Leaves loginType, loginEmail and encUserGuid untouched, so isLoggedOut afterwards
		// returns true and the guid is still restored on the next load. The Crypto reset makes the
		// next WithGuid call reread the key and IV.
		SharedPreferences.Editor edit = SpotsPrefsManager.edit();
		edit.putString("fname", "");
		edit.putString("lname", "");
		edit.putString("encToken", "");
		edit.putLong("tokenCreateTime", 0);
		edit.putString("aesEncKey", "");
		edit.putString("aesEncIV", "");
		edit.commit();
		
		decryptedToken = null;
		tokenCreateTime = 0;
		firstName = null;
		lastName = null;
		aesEncryptionKey = null;
		aesEncryptionIv = null;
		Crypto.resetEncryptionParams();
	}

	/**
	 * Use this to check if the user has been logged out. 
	 * In such cases, the login type is set but token is removed.
	 */
	public boolean isLoggedOut() {
		return loginType > 0 && TextUtils.isEmpty(decryptedToken);
	}
}
