/*
 * Fixed configuration for the search spot: guid, simple id, version and display name.
 */
package com.obvanex.spots.data;

public class SearchSpotData extends SpotConfigData {
	public SearchSpotData() {
		super(SpotGUIDs.SEARCH);
		setSimpleId("search");
		setVersion(1);
		setDisplayName("Search");
	}
}
