/*
 * Runs a task by wrapping this executor in an HttpRequestTask started through AsyncUtils; cancel
 * acts only once execute has created that task.
 */
package com.obvanex.spots.api;

import com.obvanex.spots.util.AsyncUtils;

import unnamed.HttpRequestTask;

public class SpotsHttpExecutor extends GenericHttpExecutor {
	
	HttpRequestTask asyncTask;
	
	public SpotsHttpExecutor(HttpExecuterTask task) {
		super(task);
	}

	@Override
	public void execute() {
		asyncTask = new HttpRequestTask(this, null);
		AsyncUtils.executeAsyncTask(asyncTask);
	}

	@Override
	public void cancel() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}

}
