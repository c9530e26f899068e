/*
 * Shows a toast and starts a ToastCountdownTimer for it. The toast is kept in a public field so
 * that timer can reach it.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.widget.Toast;

import unnamed.ToastCountdownTimer;

public class PersistentToast {

	public Toast toast;
	boolean running = false;
	public void show(Context context, int lengthSeconds, String text) {
		toast = Toast.makeText(context, text, lengthSeconds == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

		toast.show();
		// The timer gets (lengthSeconds - 1) seconds in milliseconds and a one-second step;
		// lengthSeconds 4 gives 3000 ms.
		new ToastCountdownTimer(this, (lengthSeconds - 1) * 1000, 1000L).start();
	}

}
