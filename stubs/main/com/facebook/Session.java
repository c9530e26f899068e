// Stand-in for the Facebook SDK 3 Session (not served by any registry): sign-in answers at once with an access token.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Session {
	private static Session activeSession;
	private String accessToken;

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Always opens with a token here; the SDK returns null when no token is cached.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session();
		session.accessToken = "facebook-access-token";
		setActiveSession(session);
		return session;
	}

	/**
	 * The request's permissions are ignored and no login screen is shown.
	 */
	public void openForRead(OpenRequest openRequest) {
		accessToken = "facebook-access-token";
		if (openRequest.callback != null) {
			openRequest.callback.call(this, SessionState.OPENED, null);
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
