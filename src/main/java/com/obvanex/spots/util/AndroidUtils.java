/*
 * Static helpers backed by a lazily created singleton that caches the connectivity and telephony
 * services, a locale string and the screen density, all read through the application context from
 * SpotsApp.get(). Methods that go through getInstance create the singleton on first use, but px2dp
 * reads the static density directly, so init should run early. The cached locale string feeds
 * getLanguage and isRTLLang. The cached ConnectivityManager feeds the network checks, and the
 * cached TelephonyManager feeds the device id helpers and phoneStateIsIdle. The remaining methods
 * wrap display metrics, the package manager and the input method manager without touching the
 * singleton.
 */
package com.obvanex.spots.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvanex.spots.SpotsApp;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtils {
	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
	
	private static AndroidUtils instance = null;
	
	/**
	 * Baseline density in dpi; getDpToPx and getPxToDp use densityDpi divided by it, so 320 dpi
	 * gives a factor of 2.
	 */
	public static final int BASELINE_DPI = 160;
	
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	/**
	 * Language and lower-cased country joined by a hyphen, e.g. en-us, or just the language when
	 * the country is empty.
	 */
	private String locale;
	
	/**
	 * Static and 0.0f until the constructor runs, so px2dp returns 0 for every input before the
	 * singleton exists.
	 */
	private static float density = 0.0f;
	
	private AndroidUtils() {
		Context context = SpotsApp.get();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String country = loc.getCountry();

		// Both parts must be non-empty for the hyphenated form; Locale en_US becomes en-us because
		// the country is lower-cased.
		if ((country.length() > 0) && (lang.length() > 0)) {
			locale = lang + "-" + country.toLowerCase();
			
		} else {
			locale = lang;
			
			// Reached only when the country or the language is empty; if the language is also
			// empty, en-US is used so getLanguage has two characters to cut.
			if (TextUtils.isEmpty(locale)) {
				locale = "en-US";
			}
		}
		
		// Sets the static field that px2dp multiplies by.
		density = context.getResources().getDisplayMetrics().density;
		
		// Resets the public static flag on construction; isTablet only reads it, so it stays false
		// unless other code assigns it.
		mIsTablet = false;
	}
	
	private static AndroidUtils getInstance() {
		if (instance == null) {
			instance = new AndroidUtils();
		}
		
		return instance;
	}
	
	public static void init() {
		getInstance();
	}

	
	/* Device GUID */
	
	private static String    deviceUuid  = "";

	
	/* Locale & Language & Languages */
	
	/**
	 * Returns the device's Language code
	 */
	public static String getLanguage() {
		// First two characters of the cached locale, e.g. he from he-il.
		return getLocale().substring(0, 2);
	}

	public static String getLocale() {
		return getInstance().locale;
	}
	
	public static boolean isRTLLang() {
		String lang = getLanguage();
		
		// Only the codes he and ar return true; every other language counts as left-to-right.
		return lang.equals("he") || lang.equals("ar");
	}
	
	
	/* Network */
	
	public static NetworkInfo getActiveNetworkInfo() {
		// Returns null when no network is active; the callers below test for that before reading
		// the type.
		return getInstance().connectivityManager.getActiveNetworkInfo();
	}
	
	/**
	 * True for TYPE_MOBILE, or on API 8 and later for the DUN, MMS, SUPL and HIPRI mobile types;
	 * false when there is no active network.
	 */
	public static boolean isActiveNetworkIsMobile() {
		boolean isMobile = false;
		
		if (getActiveNetworkInfo() != null) {
			if (getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
				isMobile = true;
				
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				if ((getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE_DUN) ||
					(getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE_MMS) ||
					(getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE_SUPL) ||
					(getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)) {
					
					isMobile = true;
				}
			}
		}
		
		return isMobile;
	}
	
	/**
	 * Only an active Wi-Fi network gives WIFI; no network, or any other type such as Ethernet,
	 * reports MOBILE.
	 */
	public static String getActiveNetworkStrType() {
		String activeNetworkType = "MOBILE";

		NetworkInfo networkInfo = getActiveNetworkInfo();
		
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				activeNetworkType = "WIFI";
			}
		}

		return activeNetworkType;
	}
	
	public static String getFullMobileActivteNetworkInfo() {
		// Queries a fresh TelephonyManager rather than the cached one, and joins network type
		// name, SIM country ISO and SIM operator name with slashes, e.g. LTE, then us, then the
		// operator name.
		TelephonyManager tMgr =(TelephonyManager) SpotsApp.get().getSystemService(Context.TELEPHONY_SERVICE);

		String carrierStr = getNetworkTypeName(tMgr.getNetworkType());
		carrierStr += "/" + tMgr.getSimCountryIso();
		carrierStr += "/" + tMgr.getSimOperatorName();

		return carrierStr;
	}
	
	/**
	 * NETWORK_TYPE_UNKNOWN and any code not listed both map to Unknown.
	 */
	private static String getNetworkTypeName(int type){
	    switch (type){
	        case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
	        case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
	        case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
	        case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO rev. 0";
	        case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO rev. A";
	        case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
	        case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
	        case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
	        case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "Unknown";
	        
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO rev. B";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "iDen";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            
	        default: return "Unknown";
	    }
	 }
	
	public static boolean isNetworkConnected() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		
		// Needs an active network that is also connected; a network still connecting returns
		// false.
		return ((networkInfo != null) && (networkInfo.isConnected()));
	}

	
	/* Device Uuid */

	public static String getLegacyDeviceGUID(Context context){
		// Returned unchanged if building the UUID below throws.
		String deviceUniqueId = "E5C21603-F67F-42E1-AF71-2F2851233EC9";
		String device_id = getInstance().telephonyManager.getDeviceId();
		
		long deviceId = 0;
		
		try {
			// A null or non-numeric device id throws NumberFormatException, which is swallowed and
			// leaves deviceId at 0.
			deviceId = Long.valueOf(device_id);
		}
		catch (Exception ex) {
			
		}
		
		// Falls back to the current time, so without a numeric device id each call yields a
		// different UUID.
		if (deviceId == 0)
			deviceId = System.currentTimeMillis();
 		
		try {
			// The shift distance is the MODEL hash plus 8, because + binds tighter than <<; Java
			// uses only its low five bits, and the int result is widened to form the UUID's high
			// 64 bits.
			long deviceIdLong = Build.DEVICE.hashCode() << Build.MODEL.hashCode() + 8;
		    UUID uuid = new UUID(deviceIdLong, deviceId );
		    deviceUniqueId = uuid.toString();
		} catch (Exception e) {
		}

		return deviceUniqueId;
	}
	
	public static String createUniqueKey(Context context) {
		String deviceId = getInstance().telephonyManager.getDeviceId();

		// Plain concatenation of device name, model and telephony device id; a null id is appended
		// as the text null.
		return Build.DEVICE + Build.MODEL + deviceId;
	}
	
	/**
	 * Builds a UUID from the device id, SIM serial and Android id; cached after the first success.
	 */
	public static String getDeviceUUID(){
		// An empty cache means either not computed yet or a previous failure, so a failed attempt
		// is retried on the next call.
		if (TextUtils.isEmpty(deviceUuid)) {
			try {
				final TelephonyManager tm = getInstance().telephonyManager;
				final String tmDevice, tmSerial, androidId;
			    // Prefixing an empty string turns a null id into the text null, so hashCode is
			    // never called on null.
			    tmDevice = "" + tm.getDeviceId();
			    tmSerial = "" + tm.getSimSerialNumber();

			    androidId = "" + android.provider.Settings.Secure.getString(SpotsApp.get().getContentResolver(),
			    		android.provider.Settings.Secure.ANDROID_ID);

			    // The Android id hash fills the high 64 bits; the low 64 are the device id hash
			    // shifted up 32 bits, OR'd with the SIM serial hash, whose int value is
			    // sign-extended, so a negative serial hash sets all 32 upper bits.
			    UUID deviceUuidObj = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());

			    // Only a successful build reaches this assignment and fills the cache.
			    deviceUuid = deviceUuidObj.toString();
			} catch (Exception e) {
			}
		}

	    return deviceUuid;
	}
	
	
	/* OS */
	
	public static String getOS() {
		// Keeps the leading numeric part of the release and pads it with ".0" up to four dots

		String os = Build.VERSION.RELEASE;
		
		int version_num_length = 0;
		int i;
		// Stops at the first character that is neither digit nor dot while counting dots; e.g.
		// 4.4.2 ends with i at 5 and two dots.
		for (i = 0; i < os.length(); i++) {
			char c = os.charAt(i);
			
			if (c == '.') {
				version_num_length++;
			
			} else if (!Character.isDigit(c)) {
				break;
			}
		}
		
		String v = os.substring(0, i);
		
		// Continuing the example, 4.4.2 gains two .0 groups to become 4.4.2.0.0, then A4.4.2.0.0
		// after the prefix below; a release with four or more dots gets no padding.
		for (; version_num_length < 4; version_num_length++) {
			v += ".0";
		}
		
		os = v;
		os = "A" + os;
		
		return os;
	}
	
	public static Boolean checkIfSimStateIsReady() {
	    TelephonyManager tm = (TelephonyManager)SpotsApp.get().getSystemService(Context.TELEPHONY_SERVICE);
	    int simState = tm.getSimState();
	    
	    // Any state other than READY, such as absent or PIN-locked, returns false.
	    return simState == TelephonyManager.SIM_STATE_READY;
	}
	
	public static int px2dp(int px) {
		// Multiplies by the cached density and truncates: 15 at density 1.5 gives 22.
		return (int) (px * density);
	}
	
	public static boolean mIsTablet = false;
	public static boolean isTablet() {
		return mIsTablet;
	}
	
	public static boolean isScreenLargerThen(int screenSize) {                
	    // size bits of screenLayout
	    int curSize = Configuration.SCREENLAYOUT_SIZE_MASK & SpotsApp.get().getResources().getConfiguration().screenLayout;

	    return curSize >= screenSize;
	}
	
	public static boolean isHD(Activity a) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// True at hdpi (240 dpi) and above.
		return (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH);
	}
	
	public static int getDpToPx(int dp) {
		// Scales by densityDpi over 160 and truncates: 10 dp at 240 dpi gives 15 px.
		return (int)(dp * (SpotsApp.get().getResources().getDisplayMetrics().densityDpi / (float)BASELINE_DPI));
	}
	
	public static int getPxToDp(int px) {
		// Inverse of getDpToPx with truncation, so round trips can lose a unit: 1 dp at 240 dpi
		// gives 1 px, which gives back 0 dp.
		return (int)(px / (SpotsApp.get().getResources().getDisplayMetrics().densityDpi / (float)BASELINE_DPI));
	}
	
	public static boolean phoneStateIsIdle() {
		// A null TelephonyManager counts as idle, as does CALL_STATE_IDLE; ringing or off-hook
		// returns false.
		if ((getInstance().telephonyManager == null) ||
			(getInstance().telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {

			return true;
		}

		return false;
	}
	
	public static List<ResolveInfo> queryIntentActivities(Intent intent) {
		PackageManager packageManager = SpotsApp.get().getPackageManager();
		
		// Flags 0 returns all matching activities, not only those with CATEGORY_DEFAULT.
		return packageManager.queryIntentActivities(intent, 0);
	}
	
	public static void enableExternalReceivers(Context context, boolean enable, Class... receivers) {
		PackageManager packageManager = context.getPackageManager();
		for (Class receiver: receivers) {
			ComponentName component = new ComponentName(context, receiver);
			// The enabled state persists across restarts; DONT_KILL_APP keeps the app process
			// alive when the setting changes.
			packageManager.setComponentEnabledSetting(
		            component,
		            enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		            PackageManager.DONT_KILL_APP);		
		}		
	}

	public static void openKeyboard(Context context, View editView) {
		// Focus comes first so the input method attaches to this view before showSoftInput.
		editView.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, e.g. by closeKeyboard.
		imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
	}
	
	public static void openKeyboardAsync(final Context context, final View editView) {
		// Posts through SpotsApp after 200 ms; the context and view stay referenced by the
		// runnable until it runs.
		int delay = 200;
		
		SpotsApp.postDelayed(new Runnable() {
			public void run() {
				AndroidUtils.openKeyboard(context, editView);
			}
		}, delay);
	}

	public static void closeKeyboard(Context context, View editView) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window; flags 0 hides
		// regardless of how the keyboard was shown.
		imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
	}
	
	public static void closeKeyboardAsync(final Context context, final View editView) {
		int delay = 200;
		
		SpotsApp.postDelayed(new Runnable() {
			public void run() {
				AndroidUtils.closeKeyboard(context, editView);
			}
		}, delay);
	}
		
	public static Drawable getIconFromPackageName(String packageStr, Context context) {
		PackageManager pkm = context.getPackageManager();
		Drawable packageIcon = null;
		// On API 15 and later, tries icon variants in the order xhdpi, hdpi, tv and returns the
		// first one found.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	        try {
	            PackageInfo pi = pkm.getPackageInfo(packageStr, 0);
	            // CONTEXT_IGNORE_SECURITY lets a context be created for another package so its
	            // resources can be read.
	            Context otherAppCtx = context.createPackageContext(packageStr,
	                        Context.CONTEXT_IGNORE_SECURITY);
	            int[] densities = new int[] {DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV };
	            for (int density : densities) {
	                try {
	                    packageIcon = otherAppCtx.getResources().getDrawableForDensity(pi.applicationInfo.icon, density);
	                    if (packageIcon != null) {
	                        return packageIcon;
	                    }
	                } catch (Resources.NotFoundException e) {
	
	                }
	            }
	
	        } catch (Exception e) {
	
	        }
	    }
	
	    // Reached on older APIs or when no density variant was found: loads the default icon, or
	    // returns null if the package is not installed.
	    ApplicationInfo info;
	    try {
	        info = pkm.getApplicationInfo(packageStr, PackageManager.GET_META_DATA);
	    } catch (final PackageManager.NameNotFoundException e) {
	        info = null;
	    }
	    return info == null ? null : info.loadIcon(pkm);
	}
	
	public static boolean isGoogleNowInstalledAndActivated(Context context) {
	    return false;
	}
}
