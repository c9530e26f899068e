package com.obvanex.spots;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.util.log.LogUtils;

import unnamed.GcmRegisterTask;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver{

    /**
     * Static, so once a registration task is set, later registration ids in the same process are
     * ignored.
     */
    private static Runnable registrationTask;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_NOTIFICATIONS, "Receiver", "notification arrived");

        String action = intent.getAction();

        // A registration intent is handled here directly; any other action is treated as a push
        // message.
        if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
            String registrationId = intent.getExtras().getString("registration_id");
            // Null or empty ids never start a registration task.
            if(registrationId != null && !registrationId.equals("") && registrationTask == null) {
                registrationTask = new GcmRegisterTask(this, registrationId);
                SpotsBackgroundThread.post(registrationTask);

                LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_NOTIFICATIONS, "Receiver", "Received registration id in on receive: " + registrationId);
            }
        }
        else {
            // Pushes arriving while logged out or closed are dropped, and the service is not
            // started.
            if(SpotsSession.isLoggedOutOrClosed())
                LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_NOTIFICATIONS, "Receiver", "Push arrived, but we are logged out or closed. ignoring");
            else {
                ComponentName comp = new ComponentName(context.getPackageName(),
                        GcmIntentService.class.getName());
                // Start the service, keeping the device awake while it is launching.
                startWakefulService(context, (intent.setComponent(comp)));
                // RESULT_OK is set only after the service has been handed the push.
                setResultCode(Activity.RESULT_OK);
            }
        }

    }

}
