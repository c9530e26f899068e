/*
 * Pairs a spot guid with the latest sequence stored for it, forming one entry of a remote data
 * request.
 */
package com.obvanex.spots.data;

public class RemoteSpotDataRequest {
	private String spotId;
	private int sequence;

	public RemoteSpotDataRequest(String id, int seq) {
		spotId = id;
		sequence = seq;
	}

	public String getSpotId() { return spotId; }
	public int getSequence() { return sequence; }
}
