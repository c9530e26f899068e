package com.obvanex.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.Telephony;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidSMSData;
import com.obvanex.spots.events.SMSLogDataEvent;
import com.obvanex.spots.util.SpotsDataUtils;

import java.util.ArrayList;

/**
 * Reads the SMS log (content://sms) and watches it: messages added to it go, newest first, to the
 * listeners that listen for changes and as an SMSLogDataEvent to
 * SpotsDataManager.dispatchAndroidEvent. Lists always come through setMultipleSmsData.
 */
public class AndroidSMSLogDataProvider extends AndroidDataProvider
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

    private static final String[] SMS_PROJECTION = new String[] {Telephony.Sms.ADDRESS, Telephony.Sms.TYPE,
            Telephony.Sms.DATE};

    private ArrayList<GetSMSListener> listeners = new ArrayList<GetSMSListener>();
    // date of the newest message seen; messages after it are new
    private long lastSMSTimestamp;
    private ContentObserver smsObserver;

    @Override
    public void init(Context context)
    {
        super.init(context);

        lastSMSTimestamp = readNewestTimestamp();

        smsObserver = new SMSObserver(this);
        context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
    }

    @Override
    public void destroy()
    {
        getContext().getContentResolver().unregisterContentObserver(smsObserver);
        listeners.clear();
        super.destroy();
    }

    /**
     * With a max count, the first answer is read and given in a task posted to the background
     * thread. The listener is kept for changes only if it listens for them.
     */
    public void addSMSListener(GetSMSListener listener)
    {
        if (listener.getMaxCount() > 0)
        {
            SpotsBackgroundThread.post(new FirstSMSTask(this, listener));
        }
        if (listener.listenForChanges())
        {
            listeners.add(listener);
        }
    }

    public void removeSMSListener(GetSMSListener listener)
    {
        listeners.remove(listener);
    }

    private void sendFirstSMS(GetSMSListener listener)
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        SMSLogDataEvent event = new SMSLogDataEvent();
        event.setMultipleSmsData(readSMS(listener.getFromTimestamp(), listener.getMaxCount()));
        listener.onSMSDataReady(event);
    }

    /**
     * Runs on the background thread. Nothing is sent when no message was added.
     */
    private void onSMSLogChanged()
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        ArrayList<AndroidSMSData> messages = readSMS(lastSMSTimestamp, 0);
        if (messages.isEmpty())
        {
            return;
        }
        for (AndroidSMSData sms : messages)
        {
            lastSMSTimestamp = Math.max(lastSMSTimestamp, sms.getTimestamp());
        }

        SMSLogDataEvent event = new SMSLogDataEvent();
        event.setMultipleSmsData(messages);
        for (GetSMSListener listener : new ArrayList<GetSMSListener>(listeners))
        {
            listener.onSMSDataReady(event);
        }
        SpotsDataManager.dispatchAndroidEvent(event);
    }

    /**
     * Messages dated after fromTimestamp, newest first; maxCount 0 means all of them.
     */
    private ArrayList<AndroidSMSData> readSMS(long fromTimestamp, int maxCount)
    {
        ArrayList<AndroidSMSData> messages = new ArrayList<AndroidSMSData>();
        ContentResolver contentResolver = getContext().getContentResolver();

        Cursor c = contentResolver.query(Telephony.Sms.CONTENT_URI, SMS_PROJECTION, Telephony.Sms.DATE + " > ?",
                new String[] {String.valueOf(fromTimestamp)}, Telephony.Sms.DATE + " DESC");
        if (c != null)
        {
            while ((maxCount == 0 || messages.size() < maxCount) && c.moveToNext())
            {
                messages.add(new AndroidSMSData(SpotsDataUtils.normalizePhoneNumber(c.getString(0)), c.getInt(1),
                        c.getLong(2)));
            }
            c.close();
        }
        return messages;
    }

    private long readNewestTimestamp()
    {
        long newest = 0;
        Cursor c = getContext().getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] {Telephony.Sms.DATE},
                null, null, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                newest = Math.max(newest, c.getLong(0));
            }
            c.close();
        }
        return newest;
    }

    /**
     * onChange may come on any thread; the log is read in a task posted to the background thread.
     */
    private static class SMSObserver extends ContentObserver
    {
        final AndroidSMSLogDataProvider provider;

        SMSObserver(AndroidSMSLogDataProvider provider)
        {
            super(null);
            this.provider = provider;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            SpotsBackgroundThread.post(new SMSLogChangedTask(provider));
        }
    }

    private static class SMSLogChangedTask implements Runnable
    {
        final AndroidSMSLogDataProvider provider;

        SMSLogChangedTask(AndroidSMSLogDataProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void run()
        {
            provider.onSMSLogChanged();
        }
    }

    private static class FirstSMSTask implements Runnable
    {
        final AndroidSMSLogDataProvider provider;
        final GetSMSListener listener;

        FirstSMSTask(AndroidSMSLogDataProvider provider, GetSMSListener listener)
        {
            this.provider = provider;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            provider.sendFirstSMS(listener);
        }
    }
}
