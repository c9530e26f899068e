/*
 * On each broadcast, checks the session and then the background thread, and restarts SpotsService
 * only when the session is active and the thread has stopped. A logged-out or closed session, or a
 * running thread, leaves nothing to do beyond logging.
 */
package com.obvanex.spots.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.util.log.LogUtils;

public class PhoneStateChangedReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SpotsSession.isLoggedOutOrClosed()) {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_NOTIFICATIONS, "Receiver", "Phone state changed but we are logged out or closed. ignoring");
            return;
        }

        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_CALLS_PROVIDER, "PhoneStateChangedReceiver", "Background thread alive = " + SpotsBackgroundThread.get().isAlive());
        boolean isSpotsServiceAlive = SpotsBackgroundThread.get().isAlive();
        if (!isSpotsServiceAlive) {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_CALLS_PROVIDER, "PhoneStateChangedReceiver", "Starting service");
            // The incoming intent is reused and pointed at SpotsService, so its original action
            // and extras reach the service together with "initiator".
            ComponentName comp = new ComponentName(context.getPackageName(), SpotsService.class.getName());
            intent.putExtra("initiator", 372);
            // The wakeful start keeps the device awake until completeWakefulIntent is called for
            // this intent.
            startWakefulService(context, intent.setComponent(comp));
        }
    }

}
