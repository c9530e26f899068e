/*
 * Holds one shared-preferences key constant, recent_version.
 */
package com.obvanex.spots.prefs;

public class SpotsPrefs {

	public static final String RECENT_VERSION = "recent_version";

}
