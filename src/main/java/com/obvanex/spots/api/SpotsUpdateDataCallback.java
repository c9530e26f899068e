/*
 * Callbacks reporting either an updated spot's id or a failure error code.
 */
package com.obvanex.spots.api;

public interface SpotsUpdateDataCallback {
	public void onSpotUpdated(String spotsId);
	public void onUpdateFailed(int lastError);
}
