package com.obvanex.spots.api;

public interface SpotsSession$SessionStateChangedListener {
	public void onSessionStateChanged(int oldState, int state);
	/**
	 * True delivers the callback on the UI thread; false delivers it on the background thread.
	 */
	public boolean dispatchSessionStateChangedOnUIThread();
}
