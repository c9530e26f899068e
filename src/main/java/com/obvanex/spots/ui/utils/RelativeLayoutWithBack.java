/*
 * A RelativeLayout that reports each release of the Back key to a registered listener.
 */
package com.obvanex.spots.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutWithBack extends RelativeLayout {

	private IOnBackClickedListener backListener;

	public RelativeLayoutWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only ACTION_UP with KEYCODE_BACK calls the listener, once per press. The event is still
	 * passed on to the superclass afterwards, so normal Back handling also runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (backListener != null) {
					backListener.onBackPressed();
				}
			default:
				break;
			}
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	public void setOnBackListener(IOnBackClickedListener backListener) {
		this.backListener = backListener;
	}

	public interface IOnBackClickedListener {
		public abstract void onBackPressed();
	}
}
