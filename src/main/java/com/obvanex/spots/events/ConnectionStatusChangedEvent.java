/*
 * Event holding a network state and a network type number fixed at construction; isConnected is
 * true only when that state equals CONNECTED.
 */
package com.obvanex.spots.events;

import android.net.NetworkInfo;

import com.obvanex.android.utils.AndroidEvent;

public class ConnectionStatusChangedEvent  extends AndroidEvent {
	
	private NetworkInfo.State state;
	private int networkType;
	
	public ConnectionStatusChangedEvent(NetworkInfo.State state, int networkType){
		this.state = state;
		this.networkType = networkType;
	}
	
	/**
	 * The state must be non-null, since equals is called on it.
	 */
	public boolean isConnected(){
		return state.equals(NetworkInfo.State.CONNECTED);
	}
	
	public int getNetworkType(){
		return this.networkType;
	}

}
