/*
 * Collects spot_id and sequence pairs into a JSON array, one object per addRequest call, in call
 * order, and getRequest returns the array as text. A failed put returns false and adds nothing.
 */
package com.obvanex.spots.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotsGetEventsJSonBuilder {

	private JSONArray requests = new JSONArray(); 
	
	public SpotsGetEventsJSonBuilder() {
		
	}
		
	//TODO some more type safe function
	
	public boolean addRequest(String spotId, int sequence) {
		boolean result = true;
		JSONObject object = new JSONObject();
		try {
			object.put("spot_id", spotId);
			object.put("sequence", sequence);
		} catch (Exception e) {e.printStackTrace();
			return false;
		}
		requests.put(object);
		
		return result;
	}
	
	
	public String getRequest() {
		
		return requests.toString();
	}
}
