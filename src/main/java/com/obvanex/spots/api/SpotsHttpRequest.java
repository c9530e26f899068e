package com.obvanex.spots.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Wraps HttpURLConnection for POST and GET against one base URL. Failed attempts are retried up to
 * MAX_RETRIES, and the last status or error code is recorded. The connection field always holds
 * whichever request opened a connection last.
 */
public class SpotsHttpRequest {
	public static final String TAG = "HttpRequest";

	public static final int MAX_RETRIES = 5;

	public static final int DEFAULT_GET_TIMEOUT = 30000;
	public static final int DEFAULT_POST_TIMEOUT = 60000;
	public static final int BUF_SIZE = 8192;

	private String url;
	private int lastError = 0;
	private HttpURLConnection connection = null;

	public SpotsHttpRequest(String url) {
		this.url = url;
	}

	/**
	 * Simple, cheapo POST with 60 second timeout
	 * @param requestBody byte array of post data
	 * @return a StringBuffer object containing the returned data, null if error
	 */
	public StringBuffer postRequest(byte[] requestBody) {
		return postRequest(requestBody, DEFAULT_POST_TIMEOUT);
	}

	/**
	 * POST request with timeout
	 * @param requestBody byte array of post data
	 * @param timeout timeout in milliseconds
	 * @return a StringBuffer object containing the returned data, null if error
	 */
	public StringBuffer postRequest(byte[] requestBody, int timeout) {
		return postRequest(requestBody, timeout, null, false);
	}

	/**
	 * POST request with timeout, headers, and optional gzip
	 * @param gzip set to true to gzip the request body
	 * @return a StringBuffer object containing the returned data, null if error
	 */
	public StringBuffer postRequest(byte[] requestBody, int timeout, Map<String, String> headers, boolean gzip) {
		StringBuffer returnVal = null;
		int retries = 0;
		// A response code that can be read from the connection ends the loop, even when no body
		// came back. An attempt only repeats while the result is null and that code cannot be
		// read.
		while(returnVal == null && retries < MAX_RETRIES) {
			retries++;
			try {
				returnVal = sendPostRequest(url, requestBody, timeout, headers, gzip);
			} catch (UnknownHostException e) {
				// ERROR_NO_CONNECTION marks an unresolved host. The 500 ms pause before the next
				// attempt adds up to about 2.5 s over five attempts.
				this.lastError = HttpDefs.ERROR_NO_CONNECTION;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// An interrupt gives up on the remaining attempts and returns null.
					return null;
				}
				continue;
			} catch (SocketTimeoutException e) {
				this.lastError = HttpDefs.ERROR_TIMEOUT;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(connection != null) {
					// The HTTP status overwrites any timeout or host error set above.
					this.lastError = connection.getResponseCode();
					break;
				} else
					continue;
			} catch (IOException e) {
				// continue
			}
		}
		return returnVal;
	}

	/**
	 * Network errors propagate so that postRequest can classify them. Body lines are joined
	 * without line breaks.
	 */
	public StringBuffer sendPostRequest(String url, byte[] data,
										int timeout, Map<String, String> headers,
										boolean gzip) throws IOException {
		StringBuffer returnedData = new StringBuffer();

		// This setting is static and applies to every HttpURLConnection in the process. It is
		// turned off so that a 302 reaches the redirect handling below.
		HttpURLConnection.setFollowRedirects(false);

		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setAllowUserInteraction(false);
		connection.addRequestProperty("Accept-Encoding", "gzip,deflate");

		connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

		byte[] postData = data;

		// Compression applies only when there is data. Content-Encoding tells the server that the
		// body is gzipped.
		if(gzip && postData != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream zipOS = new GZIPOutputStream(baos);
			zipOS.write(postData, 0, postData.length);
			zipOS.flush();
			zipOS.close();

			postData = baos.toByteArray();
			connection.addRequestProperty("Content-Encoding", "gzip");
		}

		// With gzip on, this is the compressed length, not the original one.
		if(data != null)
			connection.setRequestProperty("Content-length", String.valueOf(postData.length));
		connection.setRequestProperty("Cache-Control", "no-store,no-cache");
		
		// get the request parameters if they're there
		if(headers != null) {
			for(String key:headers.keySet()) {
				connection.addRequestProperty(key, headers.get(key));
			}
		}

		connection.connect();

		OutputStream output = connection.getOutputStream();
		if(data != null)
			output.write(postData);
		// This sends the request and waits for the reply. For error statuses HttpURLConnection
		// throws here, so those replies reach the caller as exceptions.
		InputStream input = connection.getInputStream();

		output.flush();
		output.close();

		// if we got a redirect, then re-issue the request as a get
		if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			String location = connection.getHeaderField("location");
			if(!TextUtils.isEmpty(location)) {
				input.close();
				connection.disconnect();

				// parse out the URL if it's relative
				if(location.startsWith("/")) {
					// A relative location is resolved against the scheme and host of the original
					// URL.
					location = buildUrl(url, location);
				}
				return executeGet(location, null, timeout, headers);
			}
		}

		InputStreamReader isr = null;
		BufferedReader in = null;
		try {
			/* If the response is gzipped, use a GZIPInputStream,
			   Otherwise, use normal BufferReader
			*/
			InputStream inputStream;
			if(connection.getContentEncoding() != null &&
			   connection.getContentEncoding().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(input);
				isr = new InputStreamReader(inputStream);
			} else {
				isr = new InputStreamReader(input);
			}
			in = new BufferedReader(isr, BUF_SIZE);

			String str;
			// readLine strips line terminators, so a multi-line response arrives as one joined
			// line.
			while((str = in.readLine()) != null) {
				returnedData.append(str);
			}
		} finally {

			try {
				if(in != null) {
					in.close();
				}

				if(isr != null) {
					isr.close();
				}
				
				if(input != null) {
					input.close();
				}
			} catch (Exception e) {}
		}

		connection.disconnect();

		return returnedData;
	}

	/**
	 * Sorts out whether we have a relative or absolute URL then returns the URL
	 * @param base - base URL of the request
	 * @param location - URL if we're doing a 302 redirect, which may be either relative or absolute
	 * @return absolute URL
	 */
	private String buildUrl(String base, String location) {
		String httpStr = "https://";
		final int slashLoc = base.indexOf("/", httpStr.length());
		if(slashLoc < httpStr.length()) // the path is missing, so just add the base url
			return base + location;

		return base.substring(0, slashLoc) + location;
	}

	/**
	 * The path is appended to the instance URL. The retry rules match postRequest, except that an
	 * unresolved host retries without pausing.
	 */
	public StringBuffer sendGetRequest(String path, int timeout, Map<String, String> headers) {
		StringBuffer returnVal = null;
		int retries = 0;
		while(returnVal == null && retries < MAX_RETRIES) {
			retries++;
			try {
				returnVal = executeGet(url, path, timeout, headers);
			} catch (UnknownHostException e) {
				lastError = HttpDefs.ERROR_NO_CONNECTION;
			} catch (SocketTimeoutException e) {
					this.lastError = HttpDefs.ERROR_TIMEOUT;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if(connection != null) {
					this.lastError = connection.getResponseCode();
					break;
				} else
					continue;
			} catch (IOException e) {
				// continue
			}
		}
		return returnVal;
	}

	/**
	 * A null or empty path uses url as it is; redirect targets arrive this way.
	 */
	private StringBuffer executeGet(String url, String path, int timeout, Map<String, String> headers) throws IOException {
		InputStreamReader isr = null;
		StringBuffer returnedData = new StringBuffer(BUF_SIZE);

		if(!TextUtils.isEmpty(path)) {
			url += path;
		}

			InputStream input = null;
			BufferedReader in = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();

				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setDoOutput(false);
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);
				connection.setRequestMethod("GET");
				connection.addRequestProperty("Accept-Encoding", "gzip");

				// get the request parameters if they're there
				if(headers != null) {
					for(String key:headers.keySet()) {
						connection.addRequestProperty(key, headers.get(key));
					}
				}

				// All options have been set, now on to the actual URL
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);

				// the get is implicit in getInputStream
				input = connection.getInputStream();
				/* If the response is gzipped, use a GZIPInputStream,
				   Otherwise, use normal BufferReader
				*/
				InputStream inputStream;
				if(connection.getContentEncoding() != null &&
				   connection.getContentEncoding().equalsIgnoreCase("gzip")) {
					inputStream = new GZIPInputStream(input);
					isr = new InputStreamReader(inputStream);
				} else {
					isr = new InputStreamReader(input);
				}
				in = new BufferedReader(isr, BUF_SIZE);

				String str;
				while((str = in.readLine()) != null) {
					returnedData.append(str);
				}

			} finally {
				// The connection may not have been established, check for null before closing
				try {
					if(in != null) {
						in.close();
					}
					if(isr != null) {
						isr.close();
					}
					if(input != null) {
						input.close();
					}
				} catch (Exception e) {
					Log.v(TAG, "sendGetRequest: Exception thrown during close");
				}
			}

		// Reached only after the body was fully read. Any exception propagates before the
		// disconnect.
		connection.disconnect();

		return returnedData;
	}

	public int getLastError() {
		return lastError;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
