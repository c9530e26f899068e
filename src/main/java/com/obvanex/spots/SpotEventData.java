package com.obvanex.spots;

import java.util.HashMap;

/**
 * Holds the data map that SpotEvent reads and writes directly.
 */
public class SpotEventData {
	public HashMap<String, Object> info;
	public SpotEventData() {
		info = new HashMap<String, Object>();
	}
}
