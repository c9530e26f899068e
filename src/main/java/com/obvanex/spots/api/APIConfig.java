package com.obvanex.spots.api;

public class APIConfig {
	
	/**
	 * The base URL ends with '/', so appended paths should not start with one. The system property
	 * "spots.server.url" replaces it, e.g. to reach a server on this machine.
	 */
	public static String getServerUrl() {
		return System.getProperty("spots.server.url", "https://api.service.example/");
	}
}
