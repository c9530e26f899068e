/*
 * Captures an old and a new session state and delivers both to one state change listener when run,
 * so the call can be posted to another thread.
 */
package unnamed;

import com.obvanex.spots.api.SpotsSession;

public final class SessionStateNotifier implements Runnable {
	final SpotsSession.SessionStateChangedListener listener;
	final int oldState;
	final int newState;
	
	public SessionStateNotifier(SpotsSession.SessionStateChangedListener listener, int oldState, int newState) {
		super();
		this.listener = listener;
		this.oldState = oldState;
		this.newState = newState;
	}

	@Override
	public void run() {
		listener.onSessionStateChanged(oldState, newState);
	}
    
}
