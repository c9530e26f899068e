package com.obvanex.spots.api;

public class APIConfig {
	
	/**
	 * The base URL ends with '/', so appended paths should not start with one.
	 */
	public static String getServerUrl() {
		String value = "https://api.service.example/";
		return value;
	}
}
