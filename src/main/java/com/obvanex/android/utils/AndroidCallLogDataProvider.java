package com.obvanex.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidCallData;
import com.obvanex.spots.events.CallLogDataEvent;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.util.SpotsDataUtils;

import java.util.ArrayList;

/**
 * Reads the call log and watches it: calls added to it go, newest first, to the listeners that
 * listen for changes and as a CallLogDataEvent to SpotsDataManager.dispatchAndroidEvent. Also
 * watches the phone state and dispatches a LiveCallDataEvent when a call rings, is answered, is
 * placed, or rang and was never answered (missed).
 */
public class AndroidCallLogDataProvider extends AndroidDataProvider
{
    public interface GetCallsListener
    {
        void onCallsDataReady(CallLogDataEvent event);

        /**
         * How many calls, newest first, the first answer holds; 0 means no first answer, only
         * changes.
         */
        int getMaxCount();

        /**
         * The first answer holds calls made after this time (ms).
         */
        long getFromTimestamp();

        boolean listenForChanges();
    }

    private static final String[] CALLS_PROJECTION = new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
            CallLog.Calls.DATE, CallLog.Calls.DURATION};

    private ArrayList<GetCallsListener> listeners = new ArrayList<GetCallsListener>();
    // time of the newest call seen; calls after it are new
    private long lastCallTimestamp;
    private ContentObserver callLogObserver;
    private PhoneStateListener phoneStateListener;

    // live call state: set while a call rings and once it is off hook, cleared when idle
    private boolean ringing;
    private boolean offHook;
    private String ringingNumber;

    @Override
    public void init(Context context)
    {
        super.init(context);

        lastCallTimestamp = readNewestTimestamp();

        callLogObserver = new CallLogObserver(this);
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);

        // Callbacks come on the looper of this thread.
        phoneStateListener = new CallStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void destroy()
    {
        getContext().getContentResolver().unregisterContentObserver(callLogObserver);
        TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        listeners.clear();
        super.destroy();
    }

    /**
     * With a max count, the first answer is read and given in a task posted to the background
     * thread. The listener is kept for changes only if it listens for them.
     */
    public void addCallsListener(GetCallsListener listener)
    {
        if (listener.getMaxCount() > 0)
        {
            SpotsBackgroundThread.post(new FirstCallsTask(this, listener));
        }
        if (listener.listenForChanges())
        {
            listeners.add(listener);
        }
    }

    public void removeCallsListener(GetCallsListener listener)
    {
        listeners.remove(listener);
    }

    private void sendFirstCalls(GetCallsListener listener)
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        CallLogDataEvent event = new CallLogDataEvent();
        event.setCallsData(readCalls(listener.getFromTimestamp(), listener.getMaxCount()));
        listener.onCallsDataReady(event);
    }

    /**
     * Runs on the background thread. Nothing is sent when no call was added.
     */
    private void onCallLogChanged()
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        ArrayList<AndroidCallData> calls = readCalls(lastCallTimestamp, 0);
        if (calls.isEmpty())
        {
            return;
        }
        for (AndroidCallData call : calls)
        {
            lastCallTimestamp = Math.max(lastCallTimestamp, call.getTimestamp());
        }

        CallLogDataEvent event = new CallLogDataEvent();
        event.setCallsData(calls);
        for (GetCallsListener listener : new ArrayList<GetCallsListener>(listeners))
        {
            listener.onCallsDataReady(event);
        }
        SpotsDataManager.dispatchAndroidEvent(event);
    }

    /**
     * Calls after fromTimestamp, newest first; maxCount 0 means all of them.
     */
    private ArrayList<AndroidCallData> readCalls(long fromTimestamp, int maxCount)
    {
        ArrayList<AndroidCallData> calls = new ArrayList<AndroidCallData>();
        ContentResolver contentResolver = getContext().getContentResolver();

        Cursor c = contentResolver.query(CallLog.Calls.CONTENT_URI, CALLS_PROJECTION, CallLog.Calls.DATE + " > ?",
                new String[] {String.valueOf(fromTimestamp)}, CallLog.Calls.DATE + " DESC");
        if (c != null)
        {
            while ((maxCount == 0 || calls.size() < maxCount) && c.moveToNext())
            {
                calls.add(new AndroidCallData(SpotsDataUtils.normalizePhoneNumber(c.getString(0)), c.getInt(1),
                        c.getLong(2), c.getLong(3)));
            }
            c.close();
        }
        return calls;
    }

    private long readNewestTimestamp()
    {
        long newest = 0;
        Cursor c = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.DATE},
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

    private void onCallStateChanged(int state, String number)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                ringingNumber = number;
                dispatchLiveCall(LiveCallDataEvent.CALL_STATE_RINGING, number, CallLog.Calls.INCOMING_TYPE);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (!offHook)
                {
                    offHook = true;
                    if (ringing)
                    {
                        dispatchLiveCall(LiveCallDataEvent.CALL_STATE_ANSWERED, ringingNumber, CallLog.Calls.INCOMING_TYPE);
                    }
                    else
                    {
                        dispatchLiveCall(LiveCallDataEvent.CALL_STATE_CALLING, number, CallLog.Calls.OUTGOING_TYPE);
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // rang and went idle without being answered
                if (ringing && !offHook)
                {
                    dispatchLiveCall(LiveCallDataEvent.CALL_STATE_MISSED, ringingNumber, CallLog.Calls.MISSED_TYPE);
                }
                ringing = false;
                offHook = false;
                ringingNumber = null;
                break;
        }
    }

    private void dispatchLiveCall(int callState, String number, int callType)
    {
        LiveCallDataEvent event = new LiveCallDataEvent();
        event.setCallState(callState);
        event.setCallData(new AndroidCallData(SpotsDataUtils.normalizePhoneNumber(number), callType,
                System.currentTimeMillis(), 0));
        SpotsDataManager.dispatchAndroidEvent(event);
    }

    /**
     * onChange may come on any thread; the call log is read in a task posted to the background
     * thread.
     */
    private static class CallLogObserver extends ContentObserver
    {
        final AndroidCallLogDataProvider provider;

        CallLogObserver(AndroidCallLogDataProvider provider)
        {
            super(null);
            this.provider = provider;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            SpotsBackgroundThread.post(new CallLogChangedTask(provider));
        }
    }

    private static class CallLogChangedTask implements Runnable
    {
        final AndroidCallLogDataProvider provider;

        CallLogChangedTask(AndroidCallLogDataProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void run()
        {
            provider.onCallLogChanged();
        }
    }

    private static class FirstCallsTask implements Runnable
    {
        final AndroidCallLogDataProvider provider;
        final GetCallsListener listener;

        FirstCallsTask(AndroidCallLogDataProvider provider, GetCallsListener listener)
        {
            this.provider = provider;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            provider.sendFirstCalls(listener);
        }
    }

    private static class CallStateListener extends PhoneStateListener
    {
        final AndroidCallLogDataProvider provider;

        CallStateListener(AndroidCallLogDataProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            provider.onCallStateChanged(state, incomingNumber);
        }
    }
}
