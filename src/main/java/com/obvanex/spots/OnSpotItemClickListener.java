/*
 * Listener interface for spots adapters. SpotsSimpleAdapter passes itself as the first argument,
 * so one listener can serve several adapters and tell them apart.
 */
package com.obvanex.spots;

import android.view.View;
import android.widget.BaseAdapter;

import com.obvanex.spots.ui.UIItemData;

/**
 * Receives what happens to the items of a spots adapter: taps, long presses, taps on an item's
 * action icons (by action index) and horizontal flings. The adapter itself is passed along.
 */
public interface OnSpotItemClickListener {
	/**
	 * view is the tapped row or cell view.
	 */
	public void onItemClicked(BaseAdapter adapter, View view, UIItemData item);
	public void onItemLongPressed(BaseAdapter adapter, View view, UIItemData item);
	public void onActionClicked(BaseAdapter adapter, UIItemData item, int actionIndex);
	public void onItemFlingLeft(BaseAdapter adapter, View view, UIItemData item);
	public void onItemFlingRight(BaseAdapter adapter, View view, UIItemData item);
}
