/*
 * Event carrying SMS-log results, as either one AndroidSMSData record or a list of them; each
 * stays null until its setter runs, and getMultipleSMSData returns the list stored by
 * setMultipleSmsData.
 */
package com.obvanex.spots.events;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.spots.data.AndroidSMSData;

import java.util.ArrayList;

public class SMSLogDataEvent extends AndroidEvent {

	AndroidSMSData smsData;
	ArrayList<AndroidSMSData> multipleSmsData;

	public void setSMSData(AndroidSMSData smsData){
		this.smsData = smsData;
	}

	public void setMultipleSmsData(ArrayList<AndroidSMSData> multipleSmsData){
		this.multipleSmsData = multipleSmsData;
	}

	public AndroidSMSData getSMSData(){
		return smsData;
	}
	
	public ArrayList<AndroidSMSData> getMultipleSMSData(){
		return multipleSmsData;
	}

}
