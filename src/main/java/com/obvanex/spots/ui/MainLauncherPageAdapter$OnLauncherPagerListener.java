package com.obvanex.spots.ui;

/**
 * Callback for a click on the launcher pager.
 */
public interface MainLauncherPageAdapter$OnLauncherPagerListener{
	public void onPagerClicked();
}
