/*
 * Registers this device for push messages through one shared manager and keeps the registration id
 * in shared preferences. register stores the user GUID on the instance before starting, so the
 * task built by getGcmRegistrationTask receives it. cacheRegistrationId hands a new id to the base
 * class.
 */
package com.obvanex.spots;

import android.content.Context;

import unnamed.SpotsGcmManagerHolder;
import unnamed.SpotsGcmManagerMarker;

public class SpotsGcmManager extends IronSourceGcmManager {

    String userGuid;

    /**
     * Public constructor taking a marker, so the holder can create the single instance while the
     * no-argument constructor stays private.
     */
    public SpotsGcmManager(SpotsGcmManagerMarker marker) {
        this();
    }

    // singleton pattern

    private static SpotsGcmManager getManager() {
        return SpotsGcmManagerHolder.getInstance();
    }

    private SpotsGcmManager() {

    }

    @Override
    protected String getClientId() {
        return "YOUR_GCM_SENDER_ID";
    }

    @Override
    protected RegisterForGcmTask getGcmRegistrationTask() {
        // userGuid must be set before register is called, because this task receives it.
        return new SpotsRegisterForGcmTask(clientId, userGuid, registrationId, this);
    }

    public static void register(String userGuid, Context context, GcmRegistrationResult callback) {
        SpotsGcmManager manager = getManager();
        manager.userGuid = userGuid;
        manager.register(context, callback);
    }

    public static void unregister() {
        // intentionally does nothing
    }


    public static void cacheRegistrationId(String registrationId) {
        getManager().onGcmRegIdAvailable(registrationId);
    }

    public static String getCachedRegistrationId() {
        // Returns an empty string when no id has been stored.
        return getManager().getGcmSharedPrefs().getString(PREF_GCM_REG_ID, "");
    }
}
