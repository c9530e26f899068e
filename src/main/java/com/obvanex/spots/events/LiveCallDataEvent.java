/*
 * Event carrying one AndroidCallData record together with a call state meant to be one of the four
 * CALL_STATE constants.
 */
package com.obvanex.spots.events;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.spots.data.AndroidCallData;

public class LiveCallDataEvent extends AndroidEvent {

	public static final int CALL_STATE_RINGING = 1;
	public static final int CALL_STATE_MISSED = 2;
	public static final int CALL_STATE_ANSWERED = 3;
	public static final int CALL_STATE_CALLING = 4;

	AndroidCallData callData;
	/**
	 * This stays 0 until setCallState is called, and 0 matches none of the constants.
	 */
	int callState;

	public void setCallData(AndroidCallData callData) {
		this.callData = callData;
	}

	public AndroidCallData getCallData() {
		return callData;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public int getCallState() {
		return callState;
	}

}
