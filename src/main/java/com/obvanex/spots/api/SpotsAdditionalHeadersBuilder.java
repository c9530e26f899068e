package com.obvanex.spots.api;

import android.os.Build;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.util.PackageUtils;

import java.util.HashMap;

/**
 * One shared map keeps the device fields; each call gets a copy of it.
 */
public class SpotsAdditionalHeadersBuilder {
	
	private static SpotsAdditionalHeadersBuilder instance = new SpotsAdditionalHeadersBuilder();
	
	HashMap<String, String> headers = new  HashMap<String, String>();
	
	private SpotsAdditionalHeadersBuilder() {
	}
	
	private static SpotsAdditionalHeadersBuilder getInstance() {
		return instance;
	}
	
	/**
	 * Callers get a copy of the shared map, with the login details only when asked for.
	 */
	public static HashMap<String, String> build(String eventId, boolean withLoginDetails) {
		SpotsAdditionalHeadersBuilder builder = getInstance();
		HashMap<String, String> headers = builder.headers; 
			
		// Device fields are filled only on the first call and reused after that.
		if (headers.isEmpty()) {
			// eventId - go to body
			headers.put("ct", "Android");
			headers.put("cv", Build.VERSION.RELEASE);
			
			// GUID - deviceId
			headers.put("uuid", AndroidUtils.getDeviceUUID());
			
			//v - versionId
			headers.put("v", PackageUtils.getVersionName(SpotsApp.get()));
			
			// resolution
			int width = SpotsApp.getDisplayWidth();
			int height = SpotsApp.getDisplayHeight();
			// Always the larger size first, so a 1080 by 1920 display gives "1920x1080" in either
			// orientation.
			String res = (width > height) ?  String.valueOf(width) + "x" + String.valueOf(height) : String.valueOf(height) + "x" + String.valueOf(width);
			headers.put("res", res);
		}
		headers = new HashMap<String, String>(headers);
		
		if (withLoginDetails) {
			if (SpotsSession.getLoginInfo() != null) {
				headers.put("token", SpotsSession.getLoginInfo().getDecryptedToken());
				headers.put("guid", SpotsSession.getLoginInfo().getDecryptedUserGUID());
			} else {
				// With no login info the result is null, and callers must handle it.
				headers = null;
			}
		}
		
		return headers;
	}
}
