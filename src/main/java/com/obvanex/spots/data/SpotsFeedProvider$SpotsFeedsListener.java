package com.obvanex.spots.data;

/**
 * sendDataToListeners delivers data through SpotsApp.post. addFeedListener and getRecords call it
 * directly.
 */
public interface SpotsFeedProvider$SpotsFeedsListener {
	void onFeedsReady(SpotsFeedData records);
}
