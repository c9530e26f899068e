// Stand-in for Google Play services' ConnectionResult (not served by any registry).
package com.google.android.gms.common;

public class ConnectionResult {
	/**
	 * Only SUCCESS here; the library also defines error codes such as SERVICE_MISSING.
	 */
	public static final int SUCCESS = 0;
}
