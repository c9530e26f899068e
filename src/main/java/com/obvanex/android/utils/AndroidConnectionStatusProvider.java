/*
 * Turns connectivity broadcasts into deduplicated events. init makes itself the static
 * activeProvider, which both the runtime-registered and the manifest-declared receiver reach
 * through connectionStatusChanged; destroy unregisters the runtime receiver and clears the static
 * slot. onConnectionStatusChanged reads the active network, compares its state with lastState and
 * dispatches only on a change.
 */
package com.obvanex.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;

/**
 * Hands each change of the active network's state on as a ConnectionStatusChangedEvent. The
 * connectivity broadcast comes through AndroidConnectionStatusBroadcastReceiver, registered here
 * while the provider lives and also declared in the manifest; a broadcast that finds the state
 * unchanged (the same one received twice) is dropped.
 */
public class AndroidConnectionStatusProvider extends AndroidDataProvider
{
    /**
     * Static because the manifest-declared receiver is created by the system and holds no
     * reference to a provider.
     */
    private static AndroidConnectionStatusProvider activeProvider;

    private BroadcastReceiver connectionReceiver;
    /**
     * Starts null, so the first broadcast after init always dispatches, even for DISCONNECTED.
     */
    private NetworkInfo.State lastState;

    @Override
    public void init(Context context)
    {
        super.init(context);
        activeProvider = this;

        connectionReceiver = new AndroidConnectionStatusBroadcastReceiver();
        context.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void destroy()
    {
        getContext().unregisterReceiver(connectionReceiver);
        // An older provider destroyed after a newer one ran init leaves the newer one in place.
        if (activeProvider == this)
        {
            activeProvider = null;
        }
        super.destroy();
    }

    /**
     * Does nothing while no provider is initialised.
     */
    public static void connectionStatusChanged(Context context)
    {
        // Read into a local once, so a destroy clearing the field between the check and the call
        // cannot cause a NullPointerException.
        AndroidConnectionStatusProvider provider = activeProvider;
        if (provider != null)
        {
            provider.onConnectionStatusChanged(context);
        }
    }

    private void onConnectionStatusChanged(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // No active network counts as disconnected; its type is then -1.
        NetworkInfo.State state = (info != null) ? info.getState() : NetworkInfo.State.DISCONNECTED;
        int networkType = (info != null) ? info.getType() : -1;

        // Only the state is compared: moving from one CONNECTED network to another CONNECTED one
        // sends no event even if networkType changed.
        if (state != lastState)
        {
            lastState = state;
            SpotsDataManager.dispatchAndroidEvent(new ConnectionStatusChangedEvent(state, networkType));
        }
    }
}
