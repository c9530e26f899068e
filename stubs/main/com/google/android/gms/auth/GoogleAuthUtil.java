// Stand-in for Google Play services' GoogleAuthUtil (not served by any registry): sign-in answers at once with a token
// made from the account name.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		// Never contacts Google or throws here; the real call fetches a token and can throw.
		return "google:" + accountName;
	}

	/**
	 * Does nothing here.
	 */
	public static void invalidateToken(Context context, String token) {
	}
}
