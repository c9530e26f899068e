package unnamed;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.util.log.LogUtils;

/**
 * Logs the current state, then logs out.
 */
public final class SessionLogoutRunnable implements Runnable {
    @Override
    public void run() {
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsSession", "Running logout on bk thread, current session state = " + SpotsSession.getState(SpotsSession.getInstance()));

        // cleanup current session data
        SpotsSession.clearLoginInfo();
        // This comes after clearing login info, so the logged-out state is only set once the login data is
        // gone.
        SpotsSession.setState(SpotsSession.SESSION_STATE_LOGGED_OUT);

    }
}
