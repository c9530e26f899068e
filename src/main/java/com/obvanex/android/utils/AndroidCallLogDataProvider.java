/*
 * Joins the shared log reading with live call tracking. The log part lives in
 * AndroidLogDataProvider: this class supplies the call log URI, the column list and the row
 * mapping, and wraps rows in CallLogDataEvent. addCallsListener passes the listener's maxCount and
 * listenForChanges to the base, which decides between a first answer, changes, or both. init also
 * subscribes a PhoneStateListener whose callbacks drive a small state machine in
 * onCallStateChanged over ringing, offHook and ringingNumber; destroy unsubscribes it before the
 * base teardown.
 */
package com.obvanex.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidCallData;
import com.obvanex.spots.events.CallLogDataEvent;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.util.SpotsDataUtils;

import java.util.ArrayList;

/**
 * Reads the call log and watches it: calls added to it go, newest first, to the listeners that
 * listen for changes and as a CallLogDataEvent to SpotsDataManager.dispatchAndroidEvent. Also
 * watches the phone state and dispatches a LiveCallDataEvent when a call rings, is answered, or
 * rang and was never answered (missed). A placed call reaches the spots through the call log.
 */
public class AndroidCallLogDataProvider
        extends AndroidLogDataProvider<AndroidCallData, CallLogDataEvent, AndroidCallLogDataProvider.GetCallsListener>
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

    /**
     * Order matters: readRow reads by index, 0 number, 1 type, 2 date, 3 duration.
     */
    private static final String[] CALLS_PROJECTION = new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
            CallLog.Calls.DATE, CallLog.Calls.DURATION};

    private PhoneStateListener phoneStateListener;

    // live call state: set while a call rings and once it is off hook, cleared when idle
    private boolean ringing;
    private boolean offHook;
    private String ringingNumber;

    public AndroidCallLogDataProvider()
    {
        // DATE is in ms; the base compares it with timestamps and sorts by it.
        super(CallLog.Calls.CONTENT_URI, CALLS_PROJECTION, CallLog.Calls.DATE);
    }

    @Override
    public void init(Context context)
    {
        super.init(context);

        // Callbacks come on the looper of this thread.
        phoneStateListener = new CallStateListener(this);
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void destroy()
    {
        TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops all callbacks to this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.destroy();
    }

    public void addCallsListener(GetCallsListener listener)
    {
        addListener(listener, listener.getMaxCount(), listener.listenForChanges());
    }

    public void removeCallsListener(GetCallsListener listener)
    {
        removeListener(listener);
    }

    @Override
    AndroidCallData readRow(Cursor c)
    {
        // Numbers are normalized the same way as contact numbers, so both key by the same form.
        return new AndroidCallData(SpotsDataUtils.normalizePhoneNumber(c.getString(0)), c.getInt(1), c.getLong(2),
                c.getLong(3));
    }

    @Override
    long getTimestamp(AndroidCallData call)
    {
        return call.getTimestamp();
    }

    @Override
    CallLogDataEvent newEvent(ArrayList<AndroidCallData> calls)
    {
        CallLogDataEvent event = new CallLogDataEvent();
        event.setCallsData(calls);
        return event;
    }

    @Override
    void notifyListener(GetCallsListener listener, CallLogDataEvent event)
    {
        listener.onCallsDataReady(event);
    }

    @Override
    void sendFirst(GetCallsListener listener)
    {
        // Runs only from the task addListener posts when maxCount is above 0; for example
        // fromTimestamp 0 and maxCount 20 gives the 20 newest calls.
        listener.onCallsDataReady(newEvent(read(listener.getFromTimestamp(), listener.getMaxCount())));
    }

    /**
     * Traces: an answered call goes RINGING (ringing set), OFFHOOK (ANSWERED sent once, offHook
     * set), IDLE (reset). An unanswered one goes RINGING then IDLE, sending MISSED. A placed call
     * goes OFFHOOK without ringing, so nothing is sent, and IDLE resets.
     */
    private void onCallStateChanged(int state, String number)
    {
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                // Kept because ANSWERED and MISSED use the number from the RINGING callback, not
                // the one passed with OFFHOOK or IDLE.
                ringingNumber = number;
                dispatchLiveCall(LiveCallDataEvent.CALL_STATE_RINGING, number, CallLog.Calls.INCOMING_TYPE);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // A second call ringing while one is off hook finds offHook already true, so
                // neither ANSWERED nor MISSED is sent for it.
                if (ringing && !offHook)
                {
                    dispatchLiveCall(LiveCallDataEvent.CALL_STATE_ANSWERED, ringingNumber, CallLog.Calls.INCOMING_TYPE);
                }
                offHook = true;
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
        // Live events carry the current time and duration 0, as the call is still going or never
        // connected.
        event.setCallData(new AndroidCallData(SpotsDataUtils.normalizePhoneNumber(number), callType,
                System.currentTimeMillis(), 0));
        SpotsDataManager.dispatchAndroidEvent(event);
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
