/*
 * Starts SpotsService whenever this receiver gets a broadcast, unless SpotsSession reports being
 * logged out or closed; the intent's action and extras are never checked.
 */
package com.obvanex.spots.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.SpotsSession;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SpotsSession.isLoggedOutOrClosed()) {
            context.startService(new Intent(context, SpotsService.class));
        }
    }
}
