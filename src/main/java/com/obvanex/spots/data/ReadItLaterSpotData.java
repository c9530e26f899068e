/*
 * Fixed configuration for the read-it-later spot: guid, simple id, version and display name.
 */
package com.obvanex.spots.data;

public class ReadItLaterSpotData extends SpotConfigData {
	public ReadItLaterSpotData() {
		super(SpotGUIDs.READITLATER);
		setSimpleId("readitlater");
		setVersion(1);
		setDisplayName("Read It Later");
	}
}
