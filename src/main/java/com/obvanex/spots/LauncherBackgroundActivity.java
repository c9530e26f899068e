/*
 * Keeps a static handle on the live instance so finishActivity can close it from anywhere.
 * onCreate tells SpotsLauncherWindow that the activity exists and posts ShowLauncherWindowTask, so
 * that task runs after creation has finished.
 */
package com.obvanex.spots;

import android.app.Activity;
import android.os.Bundle;

import com.obvanex.spots.ui.SpotsLauncherWindow;

import unnamed.ShowLauncherWindowTask;

/**
 * Invisible activity started behind the launcher panel once it has slid in. The panel is shown
 * again once this activity exists, and closing the panel finishes it through finishActivity.
 */
public class LauncherBackgroundActivity extends Activity {
	/**
	 * Set in onCreate and cleared in its onDestroy, so finishActivity() finishes only a live instance.
	 */
	private static LauncherBackgroundActivity sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sInstance = this;

		SpotsLauncherWindow.backgroundActivityCreated();
		SpotsApp.post(new ShowLauncherWindowTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced this one.
		if (sInstance == this) {
			sInstance = null;
		}
	}

	public static void finishActivity() {
		// Does nothing when no instance is alive, so extra calls do no harm.
		if (sInstance != null) {
			sInstance.finish();
		}
	}
}
