/*
 * A RelativeLayout that fills itself with the ftue_view layout as soon as it is constructed.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.obvanex.spots.R;

public class LauncherWindowFTUE extends RelativeLayout{

	public LauncherWindowFTUE(Context context) {
		super(context);
		inflate(context, R.layout.ftue_view, this);
		
	}

}
