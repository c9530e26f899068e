// Stand-in for the Facebook SDK 3 GraphUser (not served by any registry).
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	/**
	 * Only asMap here; the SDK's GraphUser also has getters such as getName.
	 */
	public Map<String, Object> asMap();
}
