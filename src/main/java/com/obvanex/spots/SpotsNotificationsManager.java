/*
 * Sends event notifications to the server one at a time from a first-in-first-out queue.
 * dispatchNotification builds a request for a spot and event type and appends it. A send starts
 * only when no task is in flight, and both the success and the failure callback remove the head
 * and send the next one. A sequence number kept in preferences is stamped on each request as the
 * stored value plus one, and only a successful send advances the stored value.
 */
package com.obvanex.spots;

import com.obvanex.spots.api.NotificationJSonBuilder;
import com.obvanex.spots.api.update.SendNotificationTask;
import com.obvanex.spots.api.update.SendNotificationTask.NotificationSentCallback;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.SpotsNotificationsManagerHolder;
import unnamed.SpotsNotificationsManagerMarker;

public class SpotsNotificationsManager implements NotificationSentCallback {

    /**
     * Last sequence number confirmed as sent; loaded from preferences at construction so numbering
     * continues across restarts.
     */
    private int sequence = 0;
    ArrayList<NotificationJSonBuilder> pendingNotifications;

    /**
     * Non-null while a send is in flight; enqueueNotification starts a send only when it is null.
     */
    SendNotificationTask sendTask;

    public SpotsNotificationsManager(SpotsNotificationsManagerMarker marker) {
        this();
    }

    private SpotsNotificationsManager() {
        sequence = SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_NOTIFICATION_SEQUENCE, 0);
        pendingNotifications = new ArrayList<NotificationJSonBuilder>();
    }

    private static SpotsNotificationsManager getManager() {
        return SpotsNotificationsManagerHolder.getInstance();
    }

    public static void dispatchNotification(String spotGuid, String type, HashMap<String, String> eventData) {
        getManager().enqueueNotification(spotGuid, type, eventData);
    }

    private void enqueueNotification(String spotGuid, String type, HashMap<String, String> eventData) {
        NotificationJSonBuilder builder = new NotificationJSonBuilder();
        builder.init(spotGuid, type);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "Received notification dispatch request");
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "spotId: " + spotGuid + " type: " + type);

        // eventData must not be null, since its key set is read directly; an empty map adds no
        // event data.
        for (String key : eventData.keySet()) {
            builder.addEventData(key, eventData.get(key));
        }

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "adding request to queue");
        pendingNotifications.add(builder);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "Request queue size = " + pendingNotifications.size());
        if (sendTask == null) {
            dispatchNextNotification();
        }
    }

    private void dispatchNextNotification() {
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "dispatchNextNotification enter");
        if (pendingNotifications.isEmpty()) {
            return;
        }
        NotificationJSonBuilder builder = pendingNotifications.get(0);

        // The number is set at send time, not at enqueue time. With a stored sequence of 4, the
        // head goes out as 5; success stores 5, while failure keeps 4, so the next notification is
        // also sent as 5.
        builder.setSequence(sequence + 1);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "Sending sequence " + (sequence + 1));
        sendTask = new SendNotificationTask(builder.getRequest(), this);
        sendTask.execute();
    }

    @Override
    public void onNotificationSent() {
        sendTask = null;
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "onNotificationSent");
        // Saved right away so the next start resumes from this number.
        sequence++;
        SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_NOTIFICATION_SEQUENCE, sequence);
        pendingNotifications.remove(0);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "Request queue size = " + pendingNotifications.size());
        dispatchNextNotification();
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---------- NotificationSentCallback interface implementation									-------*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onNotificationFailed() {
        sendTask = null;
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "onNotificationFailed");
        // A failed notification is dropped, not retried, and the sequence is not advanced.
        pendingNotifications.remove(0);
        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_NOTIFICATIONS, "SpotsNotificationsManager", "Request queue size = " + pendingNotifications.size());
        dispatchNextNotification();
    }
}
