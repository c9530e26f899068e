/*
 * Contacts spot manager whose init does no work, adding nothing to its base class.
 */
package com.obvanex.spots.data;

public class ContactsSpotManager extends SingleSpotManager {
	public ContactsSpotManager(SpotConfigData config) {
		super(config);
	}

	@Override
	public void init() {
	}
}
