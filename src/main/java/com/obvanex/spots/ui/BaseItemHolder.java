/*
 * Contract for the row holders: attachView runs once on a freshly inflated row, and updateView
 * runs on every bind. ItemHolderContainer is the host side, supplying image options, a processor,
 * an image toggle and click and long-press callbacks.
 */
package com.obvanex.spots.ui;

import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public interface BaseItemHolder {
	public void attachView(View view);
	public void updateView(UIItemData data, int position);
	public void resetView();

	public interface ItemHolderContainer {
		public DisplayImageOptions getDefaultDisplayOptions();
		public BitmapProcessor getBitmapProcessor();
		public boolean shouldShowImages();
		public void itemClicked(View itemView, UIItemData item);
		public void itemLongPressed(View itemView, UIItemData item);
	}
}
