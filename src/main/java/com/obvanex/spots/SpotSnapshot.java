package com.obvanex.spots;

import java.util.ArrayList;

/**
 * Holds a private list of SpotEvent objects.
 */
public class SpotSnapshot {
	
	private ArrayList<SpotEvent> data;

}
