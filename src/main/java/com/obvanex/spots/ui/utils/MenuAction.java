/*
 * Holds one menu entry, with its index and its string and drawable resource ids, plus the callback
 * fired when an entry is picked.
 */
package com.obvanex.spots.ui.utils;

public class MenuAction {
	public int position;
	public int textResId;
	public int iconResId;
	
	public MenuAction(int position, int textResId, int iconResId)
	{
		this.position = position;
		this.textResId = textResId;
		this.iconResId = iconResId;
	}

	public interface ActionMenuCallback {
		public void onActionClicked(MenuAction action);
	}
}
