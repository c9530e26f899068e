/*
 * Graph-user callback that stores the user's email as the cached Facebook token when the response
 * carries one. When the stored token is still empty, it saves a placeholder token and sends three
 * analytics error events. In every case it then starts login with the cached token.
 */
package unnamed;

import android.text.TextUtils;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.obvanex.spots.BaseLoginActivity;
import com.obvanex.spots.analytics.AnalyticsUtil;

class FacebookEmailCallback implements GraphUserCallback {
	final LoginActivityHelper owner;

	FacebookEmailCallback(LoginActivityHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		if (user != null) {
			Object email = user.asMap().get("email");
			if (email != null) {
				BaseLoginActivity.setFacebookToken(this.owner.activity,
						(String) email);
			}
		}

		// The decision uses the value read back through getFacebookToken, not the email from this
		// response. TextUtils.isEmpty treats null and an empty string the same way.
		String eMailToken = BaseLoginActivity
				.getFacebookToken(this.owner.activity);
		if (TextUtils.isEmpty(eMailToken)) {
			BaseLoginActivity.setFacebookToken(this.owner.activity,
					"facebook_user");
			AnalyticsUtil.trackEvent(this.owner.activity.mGaTracker,
					this.owner.activity.getAnalyticsLoginCategory(), "Failed",
					"Facebook");
			AnalyticsUtil
					.trackEvent(this.owner.activity.mGaTracker, "Login Info",
							"Error", "Could not retrieve FB email");
			AnalyticsUtil.trackEvent(this.owner.activity.mGaTracker, "Error",
					"Login: Facebook", "Could not retrieve FB email");
		}

		this.owner.activity.startLoginWithCachedToken();
	}
}
