package com.obvanex.spots.util;

import android.os.AsyncTask;

public class AsyncUtils {

	/**
	 * Runs the task on the shared thread pool, so tasks run side by side. The tasks take no
	 * parameters, so they get an empty Void array.
	 */
	public static void executeAsyncTask(AsyncTask<Void, ?, ?> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
