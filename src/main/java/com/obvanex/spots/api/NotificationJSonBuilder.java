/*
 * Builds the JSON body for a notification event. init fills the header with the spot and event
 * type, addEventData collects key/value pairs, setSequence sets a top-level sequence, and
 * getRequest encrypts the collected data with Crypto.encryptAES128WithGuid and nests the header
 * under "data" in the envelope. Call getRequest last: data added afterwards is sent only by a
 * later call, which encrypts again and replaces event_data.
 */
package com.obvanex.spots.api;

import com.obvanex.spots.api.login.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  "data":{"spot_id":"<spot id>","event_type":"notification","event_data":"<encrypted event data>"}
 */
public class NotificationJSonBuilder {

	private JSONObject envelope, eventHeader, eventData;
	
	public NotificationJSonBuilder() {
		envelope = new JSONObject();
		eventHeader  = new JSONObject();
		eventData = new JSONObject();
	}
		
	//TODO some more type safe function
	
	public boolean init(String spotId, String eventId) {
		boolean result = true;
		try {
			eventHeader.put("spot_id", spotId);
			eventHeader.put("event_type", eventId);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

	public void setSequence(int sequence) {
		try {
			envelope.put("sequence", sequence);
		} catch (JSONException e) {
		}
	}
	
	public boolean addEventData(String key, Object data) {
		boolean result = false;
		try {
			eventData.put(key, data);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getRequest() {
		String result = null;
		
		try {
			String encData = Crypto.encryptAES128WithGuid(eventData.toString());
			eventHeader.put("event_data", encData);
			envelope.put("data", eventHeader);
		} catch (JSONException e) {
			return result;
		}
		
		result = envelope.toString();
		
		return result;
	}
}
