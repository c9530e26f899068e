/*
 * Wakes SpotsService under a wake lock when a broadcast arrives, but only if the session is active
 * and SpotsBackgroundThread is not running. When logged out or closed, or when the thread is
 * already alive, it only logs and returns.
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

public class IncomingSMSReceiver extends WakefulBroadcastReceiver {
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
            // The received broadcast intent itself is retargeted at SpotsService, so the service
            // gets that broadcast's action and extras plus the "initiator" extra.
            ComponentName comp = new ComponentName(context.getPackageName(), SpotsService.class.getName());
            intent.putExtra("initiator", 372);
            // startWakefulService holds a wake lock that stays held until completeWakefulIntent is
            // called with this intent.
            startWakefulService(context, intent.setComponent(comp));
        }
    }
}
