/*
 * Builds the JSON array posted as spot events: each spot holds numbered sequences, each sequence
 * holds events, and each event holds an object_data map. The fields sequences, sequenceData and
 * objectData always point at the most recently opened container, so startSpot must come before
 * addSequence, and data always lands in the latest event.
 */
package com.obvanex.spots.api;

import com.obvanex.spots.SpotEvent;
import com.obvanex.spots.SpotSequence;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotsPostEventsJSonBuilder {

	// stores all the spot data
	private JSONArray spots = new JSONArray();
	/**
	 * Set only by startSpot, so addSequence before any startSpot has no array to append to.
	 */
	private JSONArray sequences;
	private JSONArray sequenceData;
	private JSONObject objectData;

	public boolean startSpot(String spotId) {
		JSONObject spot = new JSONObject();
		try {
			spot.put("spot_id", spotId);
			sequences = new JSONArray();
			spot.put("sequences", sequences);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		spots.put(spot);
		return true;
	}

	public void addSequence(SpotSequence sequence) {
		this.startSequence(sequence.getNumber());

		for(SpotEvent event:sequence.getEvents()) {
			addEvent(event.getObjectId(), event.getType());
			// These keys go into the object_data of the event added just above, because addEvent
			// replaced objectData.
			for(String key:event.getDataKeys()) {
				putData(key, event.getDataByKey(key));
			}
		}
	}

	private boolean startSequence(int number) {
		boolean returnVal = true;
		JSONObject sequence = new JSONObject();
		try {
			sequence.put("sequence", number);
			sequenceData = new JSONArray();
			sequence.put("sequence_data", sequenceData);
			// Appended to the current spot's array; after a later startSpot, new sequences go to
			// that newer spot instead.
			sequences.put(sequence);
		} catch (Exception e) {
			e.printStackTrace();
			returnVal = false;
		}
		return returnVal;
	}

	private boolean addEvent(String objectId, String type) {
		boolean returnVal = true;
		JSONObject event = new JSONObject();
		try {
			event.put("object_id", objectId);
			event.put("type", type);
			sequenceData.put(event);

			// Set up the json object that can be used to set data
			objectData = new JSONObject();
			event.put("object_data", objectData);

		} catch (Exception e) {
			e.printStackTrace();
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * Puts a value into the data object of the current event.
	 */
	private boolean putData(String key, Object value) {
		boolean returnVal = true;
		try {
			objectData.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
			returnVal = false;
		}
		return returnVal;
	}

	public String getRequest() {
		return spots.toString();
	}
}
