package com.obvanex.spots.data;

import android.provider.CallLog;

/**
 * One call: the normalized number, the CallLog.Calls type, the time in ms and the duration in
 * seconds.
 */
public class AndroidCallData {
    String phoneNumber;
    int type;
    long timestamp;
    long duration;

    public AndroidCallData(String phoneNumber, int type, long timestamp, long duration) {
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isMissed() {
        return type == CallLog.Calls.MISSED_TYPE;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
