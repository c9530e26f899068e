/*
 * Fragment data that adds a list view and its sorted list adapter.
 */
package com.obvanex.spots.ui;

public class ListSpotsFragmentData extends SpotsFragmentData{
	public AmazingListView list;
	public SpotsAmazingSortedListAdapterEx listAdapter;
	
}
