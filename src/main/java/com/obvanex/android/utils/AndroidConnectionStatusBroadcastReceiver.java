/*
 * Holds no state; each broadcast, from the manifest or from the runtime registration, goes through
 * the static entry point, which ignores it when no provider is initialised.
 */
package com.obvanex.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION and hands it to the live
 * AndroidConnectionStatusProvider.
 */
public class AndroidConnectionStatusBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AndroidConnectionStatusProvider.connectionStatusChanged(context);
    }
}
