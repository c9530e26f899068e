package com.obvanex.spots.data;

/**
 * One SMS: the normalized address, the message type (1 inbox, 2 sent, as Telephony.Sms.TYPE) and
 * the time in ms.
 */
public class AndroidSMSData {
    String phoneNumber;
    int type;
    long timestamp;

    public AndroidSMSData(String phoneNumber, int type, long timestamp) {
        this.phoneNumber = phoneNumber;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
