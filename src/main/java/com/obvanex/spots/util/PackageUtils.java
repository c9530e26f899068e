package com.obvanex.spots.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.StringTokenizer;

public class PackageUtils {

	/**
	 * Get the version of the client.
	 *
	 * @param context
	 * @return version of client
	 */
	public static String getClientVersion(Context context) {
		// Returns "" on failure, where getVersionName returns null.
		String version = "";
		PackageInfo pInfo = getPackageInfo(context);

		if (pInfo != null) {
			version = pInfo.versionName;
		}

		return version;
	}

	/**
	 * Get the package information.
	 *
	 * @param context
	 * @return PackageInfo or null for error
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pInfo = null;

		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("PackageUtils", "Failed to get package info.", e);
		}

		return pInfo;
	}

	/**
	 * Get the version name of the client.
	 *
	 * @param context
	 * @return version name
	 */
	public static String getVersionName(Context context) {
		String version = null;

		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("PackageUtils", "Failed to get package info.", e);
		}

		return version;
	}

    /**
     * Get the version number of the client to be in form of 1.6.1.
     *
     * @param context
     * @return version number
     */
    public static int getVersionNumber(Context context) {
    	int res = 0;
        String appVersion = getClientVersion(context);
        if (appVersion.contains(".") == true) {
            try {
                StringTokenizer st = new StringTokenizer(appVersion, ".");
                int factor = 1000;
                while (st.hasMoreTokens()) {
                    if (factor > 1) {
                        String tmp = st.nextToken();
                        res += (Integer.parseInt(tmp) * factor);
                        factor = factor / 10;
                    } else break;
                }
            }
            catch (Exception ex) {
            }
        }
        return res;
    }
    
    /**
     * Get the version code of the client.
     *
     * @param context
     * @return version code, or 1 if the package info is unavailable
     */
    public static int getVersionCode(Context context) {
    	PackageInfo packageInfo = getPackageInfo(context);
    	return packageInfo != null ? packageInfo.versionCode : 1;
    }
}
