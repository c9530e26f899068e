// Stand-in for Google Analytics v2's GoogleAnalytics (not served by any registry): hands out trackers that keep nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	/**
	 * Ignores the id and returns a new Tracker on each call.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
