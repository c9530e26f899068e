/*
 * Implements Session.StatusCallback: each session state change arrives in call, which either
 * starts the email request once, or records the failure and posts the dialog's close.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.obvanex.spots.BaseLoginActivity;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.analytics.AnalyticsUtil;

/**
 * Facebook session callback of BaseLoginActivity. Once the session opens, the user's email is
 * requested and FacebookEmailCallback starts the login; a failed or cancelled sign-in closes the
 * login dialog.
 */
public class LoginActivityHelper implements Session.StatusCallback {
	final BaseLoginActivity activity;
	// The session calls back again on later changes, such as a token update; only the first open
	// starts a login.
	private boolean opened = false;

	public LoginActivityHelper(BaseLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// An open session is checked first; the exception is looked at only when the session is
		// not open.
		if (session.isOpened()) {
			if (!opened) {
				opened = true;
				// executeAsync returns at once; FacebookEmailCallback receives this helper and
				// continues the login when the /me request answers.
				Request.newMeRequest(session, new FacebookEmailCallback(this)).executeAsync();
			}
		} else if (exception != null) {
			// Two analytics events: the outcome under the activity's login category, then the
			// exception message under "Login Info".
			AnalyticsUtil.trackEvent(activity.mGaTracker, activity.getAnalyticsLoginCategory(), "Failed", "Facebook");
			AnalyticsUtil.trackEvent(activity.mGaTracker, "Login Info", "Facebook", "Error: " + exception.getMessage());
			SpotsApp.post(new CloseDialogRunnable(activity));
		}
	}
}
