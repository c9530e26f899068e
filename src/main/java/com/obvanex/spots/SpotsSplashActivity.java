/*
 * Splash activity that keeps a static handle on its live instance. onCreate posts OpenFtueTask,
 * and closeSplash finishes the instance from outside.
 */
package com.obvanex.spots;

import android.app.Activity;
import android.os.Bundle;

import unnamed.OpenFtueTask;

/**
 * The launcher entry. It opens the tutorial, and the tutorial closes it through closeSplash once
 * it has resumed.
 */
public class SpotsSplashActivity extends Activity {
	/**
	 * Set in onCreate and cleared in its onDestroy, so closeSplash() finishes only a live instance.
	 */
	private static SpotsSplashActivity sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sInstance = this;

		// Posted, so the tutorial starts after this activity is up.
		SpotsApp.post(new OpenFtueTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced this one.
		if (sInstance == this) {
			sInstance = null;
		}
	}

	public static void closeSplash() {
		// Does nothing when the splash is already gone, so repeated calls do no harm.
		if (sInstance != null) {
			sInstance.finish();
		}
	}
}
