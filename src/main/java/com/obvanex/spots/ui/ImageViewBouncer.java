/*
 * registerView builds a LongPressRunnable for the view and passes it, with the callback, to the
 * touch listener it installs. mLongPressed is static, so all registered views share one flag.
 */
package com.obvanex.spots.ui;

import android.view.View;

import unnamed.LongPressRunnable;
import unnamed.BouncerTouchListener;

public class ImageViewBouncer {
	public static boolean mLongPressed;

	public static void registerView(View v, final ImageViewBouncer.ImageViewBouncerListener initializer) {
		final LongPressRunnable longPressRunnable = new LongPressRunnable(initializer, v);
		v.setOnTouchListener(new BouncerTouchListener(longPressRunnable, initializer));
	}

public interface ImageViewBouncerListener {

		void onLongPress(View v);

		void onBounce(View v);
	}
}
