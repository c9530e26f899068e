package com.obvanex.spots.api;

import java.util.Map;

public class HttpUtils {
	/**
	 * Returns null for null or empty params, and prefixes "?" only for GET. For example, GET with
	 * {a=1, b=2} gives "?a=1&b=2", in map iteration order. Values go in as given, so callers
	 * encode them.
	 */
	public static String getRequestParamsString(String method, Map<String, String> params) {
		String paramsString = null;
		if (params != null && !params.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			if (HttpDefs.GET.equals(method)) {
				builder.append("?");
			}
			
			for (String key : params.keySet()) {
				if (!first) {
					builder.append("&");
				}
				builder.append(key).append("=").append(params.get(key));
				first = false;
			}
			paramsString = builder.toString();
		}
		return paramsString;
	}
}
