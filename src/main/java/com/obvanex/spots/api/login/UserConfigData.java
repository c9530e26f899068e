/*
 * Holds a config version, fixed at 1, and the spot guids added to it, kept in order with
 * duplicates.
 */
package com.obvanex.spots.api.login;

import java.util.ArrayList;

public class UserConfigData {
	int configVersion = 1;
	ArrayList<String> spotGuids;
	
	public UserConfigData() {
		spotGuids = new ArrayList<String>();		
	}

	public void addSpotGUID(String guid) {
		spotGuids.add(guid);
	}
}
