// Stand-in for the Facebook SDK 3 Request (not served by any registry): the "me" request answers at once with a user
// that has an email.
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	public interface GraphUserCallback {
		public void onCompleted(GraphUser user, Response response);
	}

	private final GraphUserCallback callback;

	private Request(GraphUserCallback callback) {
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(callback);
	}

	/**
	 * Calls back before returning, on the caller's thread; the SDK's executeAsync runs the request
	 * in the background.
	 */
	public void executeAsync() {
		final Map<String, Object> me = new HashMap<String, Object>();
		me.put("email", "user@example.com");
		callback.onCompleted(new GraphUser() {
			@Override
			public Map<String, Object> asMap() {
				return me;
			}
		}, new Response());
	}
}
