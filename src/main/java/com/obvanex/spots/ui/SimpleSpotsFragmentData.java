/*
 * Fragment data that adds a generic adapter and the view that contains its content.
 */
package com.obvanex.spots.ui;

import android.view.View;
import android.widget.BaseAdapter;

public class SimpleSpotsFragmentData extends SpotsFragmentData{
	public BaseAdapter adapter;

	public View container;
}
