/*
 * Sends analytics events, timings and screen views through a Google Analytics Tracker, and logs
 * each one after it is sent. Every method first checks the enabled flag and swallows any exception
 * from the tracker, so analytics failures never reach the caller. The shorter trackEvent overloads
 * fill in a null label and a value of 0.
 */
package com.obvanex.spots.analytics;

import com.obvanex.spots.util.log.LogUtils;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsUtil {

	public static final long ANALYTICS_NO_START_TIME = -1l;

	/**
	 * Package-private and not final, so code in this package can switch all three kinds of
	 * tracking off at runtime.
	 */
	static boolean enabled = true;

	public static void trackEvent(Tracker tracker, String category, String action) {
		AnalyticsUtil.trackEvent(tracker, category, action, null);
	}

	public static void trackEvent(Tracker tracker, String category, String action, String label) {
		AnalyticsUtil.trackEvent(tracker, category, action, label, 0);
	}

	public static void trackEvent(Tracker tracker, String category, String action, String label, long value) {
		if (enabled) {
			try {
				tracker.sendEvent(category, action, label, value);
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_ANALYTICS, "trackEvent","category:" + category +  " , action:"+ action + " , label:" + label +" , value:" + value);
			} catch (Exception ex) {
				//ignore -- sending analytics shouldn't break app
			}
		}
	}

	public static void trackTime(Tracker tracker, String category, long startTime, String name, String label) {
		// ANALYTICS_NO_START_TIME (-1) marks an unstarted timer and skips sending; otherwise the
		// interval is now minus startTime, so a start of 1000 and a clock of 3500 send 2500 ms.
		if (enabled && startTime != ANALYTICS_NO_START_TIME) {
			try {
				long intervalInMilliseconds = System.currentTimeMillis()- startTime; 
				tracker.sendTiming(category, intervalInMilliseconds, name, label);
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_ANALYTICS, "trackTime", "category:" + category +  " , intervalInMilliseconds:"+ intervalInMilliseconds + " , name:" +name + " , label:" +label );
			} catch (Exception ex) {
				//ignore -- sending analytics shouldn't break app
			}
		}
	}

	public static void trackView(Tracker tracker, String name) {
		if (enabled) {
			try {
				tracker.sendView(name);
				LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_ANALYTICS, "trackView", "name: " + name);
			} catch (Exception ex) {
				//ignore -- sending analytics shouldn't break app
			}
		}
	}

}
