/*
 * Supplies extra headers for each request, built from the method and request parameter string plus
 * whether the concrete subclass reports itself authenticated.
 */
package com.obvanex.spots.api;

import java.util.Map;

public abstract class SpotsHttpRequestExecutor extends HttpRequestExecutor {
	public static final int BAD_SEQUENCE_NUM = 409;

	@Override
	public Map<String, String> getAdditionalHeaders() {
		return SpotsAdditionalHeadersBuilder.build(
				HttpUtils.getRequestParamsString(getMethod(), requestParams),
				isAuthenticated());
	}

	protected abstract boolean isAuthenticated();
}
