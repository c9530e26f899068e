package com.obvanex.spots.ui;

import android.view.View;

/**
 * Callbacks for a long press or a bounce on a registered view.
 */
public interface ImageViewBouncer$ImageViewBouncerListener {

		void onLongPress(View v);

		void onBounce(View v);
	}
