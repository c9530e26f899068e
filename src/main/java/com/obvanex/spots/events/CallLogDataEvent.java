/*
 * Event carrying call-log results to its listeners, as either one AndroidCallData record or a list
 * of them; each stays null until its setter runs.
 */
package com.obvanex.spots.events;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.spots.data.AndroidCallData;

import java.util.ArrayList;

public class CallLogDataEvent extends AndroidEvent {

	AndroidCallData callData;
	ArrayList<AndroidCallData> callsData;

	public void setCallData(AndroidCallData callData){
		this.callData = callData;
	}

	public void setCallsData(ArrayList<AndroidCallData> callsData){
		this.callsData = callsData;
	}

	public AndroidCallData getCallData(){
		return this.callData;
	}

	public ArrayList<AndroidCallData> getCallsData(){
		return this.callsData;
	}

}
