package unnamed;

import com.obvanex.spots.api.SpotsSession;

/**
 * Carries one listener and one old/new state pair, so delivery can run later on whichever thread
 * posts it.
 */
public final class SessionStateDispatcher implements Runnable {
	final SpotsSession.SessionStateChangedListener listener;
	final int oldState;
	final int newState;
	
	public SessionStateDispatcher(SpotsSession.SessionStateChangedListener listener, int oldState, int newState) {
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
