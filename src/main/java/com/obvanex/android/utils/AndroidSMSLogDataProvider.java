/*
 * Plugs the SMS content provider into AndroidLogDataProvider: it gives the URI, the address, type
 * and date columns and the row mapping, and wraps rows in SMSLogDataEvent. addSMSListener passes
 * the listener's maxCount and listenForChanges to the base, which decides between a first answer
 * on the background thread, change notifications, or both.
 */
package com.obvanex.android.utils;

import android.database.Cursor;
import android.provider.Telephony;

import com.obvanex.spots.data.AndroidSMSData;
import com.obvanex.spots.events.SMSLogDataEvent;
import com.obvanex.spots.util.SpotsDataUtils;

import java.util.ArrayList;

/**
 * Reads the SMS log (content://sms) and watches it: messages added to it go, newest first, to the
 * listeners that listen for changes and as an SMSLogDataEvent to
 * SpotsDataManager.dispatchAndroidEvent. Lists always come through setMultipleSmsData.
 */
public class AndroidSMSLogDataProvider
        extends AndroidLogDataProvider<AndroidSMSData, SMSLogDataEvent, AndroidSMSLogDataProvider.GetSMSListener>
{
    public interface GetSMSListener
    {
        void onSMSDataReady(SMSLogDataEvent event);

        /**
         * How many messages, newest first, the first answer holds; 0 means no first answer, only
         * changes.
         */
        int getMaxCount();

        /**
         * The first answer holds messages dated after this time (ms).
         */
        long getFromTimestamp();

        boolean listenForChanges();
    }

    /**
     * Order matters: readRow reads by index, 0 address, 1 type, 2 date; unlike calls there is no
     * duration.
     */
    private static final String[] SMS_PROJECTION = new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.TYPE,
            Telephony.Sms.DATE};

    public AndroidSMSLogDataProvider()
    {
        super(Telephony.Sms.CONTENT_URI, SMS_PROJECTION, Telephony.Sms.DATE);
    }

    public void addSMSListener(GetSMSListener listener)
    {
        addListener(listener, listener.getMaxCount(), listener.listenForChanges());
    }

    public void removeSMSListener(GetSMSListener listener)
    {
        removeListener(listener);
    }

    @Override
    AndroidSMSData readRow(Cursor c)
    {
        // The address is normalized like call numbers, so both logs key by the same number form.
        return new AndroidSMSData(SpotsDataUtils.normalizePhoneNumber(c.getString(0)), c.getInt(1), c.getLong(2));
    }

    @Override
    long getTimestamp(AndroidSMSData sms)
    {
        return sms.getTimestamp();
    }

    @Override
    SMSLogDataEvent newEvent(ArrayList<AndroidSMSData> messages)
    {
        SMSLogDataEvent event = new SMSLogDataEvent();
        event.setMultipleSmsData(messages);
        return event;
    }

    @Override
    void notifyListener(GetSMSListener listener, SMSLogDataEvent event)
    {
        listener.onSMSDataReady(event);
    }

    @Override
    void sendFirst(GetSMSListener listener)
    {
        // Runs only from the task addListener posts when maxCount is above 0; for example
        // fromTimestamp 0 and maxCount 10 gives the ten newest messages.
        listener.onSMSDataReady(newEvent(read(listener.getFromTimestamp(), listener.getMaxCount())));
    }
}
