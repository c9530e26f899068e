// Stand-in for Google Analytics v2's Tracker (not served by any registry): keeps nothing.
package com.google.analytics.tracking.android;

public class Tracker {
	/**
	 * Every send does nothing here; the SDK sends a hit.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
	}

	public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
	}

	public void sendView(String appScreen) {
	}
}
