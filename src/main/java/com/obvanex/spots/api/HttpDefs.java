/*
 * Shared HTTP method names, charset name, status codes and the app's own error codes.
 */
package com.obvanex.spots.api;

public class HttpDefs {
	//// http 
	
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String UTF_8 = "UTF-8";
	
	public static final int S_OK = 200;
	public static final int S_REDIRECT = 302;
	
	/**
	 * At 1 this code lies outside the HTTP status range, so it cannot be confused with a status
	 * such as 401.
	 */
	public static final int ERROR_NO_CONNECTION = 1;
	public static final int ERROR_FAILED_AUTHENTICATION = 401;
	
	public static int ERROR_TIMEOUT = 963;
	public static int ERROR_FILE_NOT_FOUND = 502;

}
