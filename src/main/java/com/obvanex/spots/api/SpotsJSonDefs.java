package com.obvanex.spots.api;

/**
 * String constants naming the three event kinds: add, update and delete.
 */
public class SpotsJSonDefs {
	// types used by the event system
	public static final String	EVENT_TYPE_ADD = "add";
	public static final String	EVENT_TYPE_UPDATE = "update";
	public static final String	EVENT_TYPE_DELETE = "delete";
}
