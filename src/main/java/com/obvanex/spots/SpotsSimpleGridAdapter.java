/*
 * Adds grid click handling to SpotsSimpleAdapter. The constructor registers the adapter on the
 * grid, and both handlers look the item up by position and reuse the base class's forwarding to
 * the item click listener.
 */
package com.obvanex.spots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvanex.spots.ui.UIItemData;

/**
 * SpotsSimpleAdapter for a feed page's grid; taps and long presses on the grid's cells go to the
 * adapter's item click listener.
 */
public class SpotsSimpleGridAdapter extends SpotsSimpleAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public SpotsSimpleGridAdapter(String providerName, Context context, LayoutInflater inflater, GridView grid) {
		super(providerName, inflater);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClicked(view, (UIItemData) getItem(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		itemLongPressed(view, (UIItemData) getItem(position));
		// Returning true consumes the long press, so the grid does not also report a click for it.
		return true;
	}
}
