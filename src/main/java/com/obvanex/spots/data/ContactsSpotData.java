/*
 * Fixed configuration for the contacts spot: guid, simple id, version and display name.
 */
package com.obvanex.spots.data;

public class ContactsSpotData extends SpotConfigData {
	public ContactsSpotData() {
		super(SpotGUIDs.CONTACTS);
		setSimpleId("contacts");
		setVersion(1);
		setDisplayName("Contacts");
	}
}
