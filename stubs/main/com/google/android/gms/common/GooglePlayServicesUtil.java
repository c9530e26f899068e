// Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry): services are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, and no error counts as recoverable; the library checks the services
		// actually installed.
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Returns a blank Dialog that has no message.
		return new Dialog(activity);
	}
}
