/*
 * A TitlePageIndicator subclass that only forwards the XML inflation constructor, so it can be
 * declared in layouts.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TitlePageIndicator;

public class MainLauncherTitlePageIndicator extends TitlePageIndicator{

	public MainLauncherTitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
