/*
 * An overlay view with an icon, an optional title, and a background and handle that share one
 * color. Once the view is attached to a window, the icon is sized to a square of the iconSize
 * given at construction. The icon resource and color that were set are kept so callers can read
 * them back.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.nineoldandroids.view.ViewHelper;

public class SpotOverlay extends RelativeLayout {

	private TextView titleView;
	private ImageView iconView;

	private int iconResId;
	int iconSize = 0;
	
	private View backgroundView, handleView;
	
	private int bkColor;

	public SpotOverlay(Context context, int iconSize) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.spot_overlay, this);
		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);
		backgroundView = findViewById(R.id.background);
		handleView = findViewById(R.id.handle);

		ViewHelper.setAlpha(backgroundView, 1f);
		this.iconSize = iconSize;
	}

	public SpotOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The params object is changed in place; with iconSize 48 the icon becomes 48 by 48
		// pixels.
		View iconView = findViewById(R.id.icon);
		ViewGroup.LayoutParams params = iconView.getLayoutParams();
		params.width = iconSize;
		params.height = iconSize;
	}

	/**
	 * Sets the icon image resource
	 * 
	 * @param iconResId
	 */
	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
		iconView.setImageResource(iconResId);
	}

	/**
	 * Returns icon resource id
	 * 
	 * @return
	 */
	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Sets the background color
	 * 
	 * @param color
	 */
	public void setBkColor(int color) {
		// The background and the handle get the same color, and the color is stored for
		// getBkColor.
		backgroundView.setBackgroundColor(color);
		handleView.setBackgroundColor(color);
		this.bkColor = color;
	}

	/**
	 * Returns the background color set before
	 * 
	 * @return
	 */
	public int getBkColor() {
		return bkColor;
	}

	/**
	 * Sets display text
	 * 
	 * @param titleText
	 */
	public void setTitle(String titleText) {
		// Null or empty text hides the title so it takes no space; any other text shows it again.
		if (TextUtils.isEmpty(titleText)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
	}

	/**
	 * Sets the text color
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}
	
	public void showHandle(boolean shouldShow){
		// INVISIBLE rather than GONE keeps the handle's space in the layout.
		handleView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
	}
}
