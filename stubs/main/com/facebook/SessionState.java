// Stand-in for the Facebook SDK 3 SessionState (not served by any registry): a stand-in session only ever opens.
package com.facebook;

public enum SessionState {
	/**
	 * Only OPENED here; the SDK also has states such as OPENING and CLOSED.
	 */
	OPENED
}
