package com.obvanex.spots.api;

public interface SpotsDataUpdater {
	// returns JSON data which is used to store specific piece of infomation according its type
	public String getJSon();
}
