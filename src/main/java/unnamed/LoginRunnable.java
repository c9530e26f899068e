/*
 * Starts a login. It marks the shared session as logging in and records the account id as login
 * name and the mode as login source. It then executes a SpotsLoginTask with the credentials and
 * mode.
 */
package unnamed;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.login.SpotsLoginTask;

public final class LoginRunnable implements Runnable {
	final String accountId;
	final int loginMode;
	final String credentials;

	public LoginRunnable(String accountId, int loginMode, String credentials) {
		super();
		this.accountId = accountId;
		this.loginMode = loginMode;
		this.credentials = credentials;
	}
	
	@Override
	public void run() {
		SpotsSession session = SpotsSession.getInstance();
		
		SpotsSession.setState(SpotsSession.SESSION_STATE_LOGGING_IN);
		SpotsSession.setLoginName(session, accountId);
		SpotsSession.setLoginSource(session, loginMode);
		SpotsLoginTask task = new SpotsLoginTask(credentials, loginMode, SpotsSession.getInstance());
        task.execute();
	}
	
}
