package com.obvanex.spots.data;

/**
 * Thread held by MonitoringThreadHolder. Nothing starts it; it has no work of its own.
 */
public class AppMonitoringThread extends Thread {

	/**
	 * The argument is ignored; the holder passes null.
	 */
	public AppMonitoringThread(Object marker) {
		super();
	}
}
