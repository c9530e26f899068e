/*
 * Runs each GCM intent on the IntentService worker thread, turns a data message into tasks posted
 * to SpotsBackgroundThread, and then releases the wake lock that GcmBroadcastReceiver took.
 */
package com.obvanex.spots;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvanex.spots.util.log.LogUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import unnamed.RemoteSpotUpdatedTask;
import unnamed.SpotNotificationTask;

/**
 * Handles the push messages that GcmBroadcastReceiver hands over. A message may name a spot with
 * new remote data ("spot_id") and a phone number to send a spot notification for ("number"); both
 * are passed to the background thread. The receiver's wake lock is released once they are posted.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// The message type tells data messages apart from the other kinds GCM delivers.
		String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);

		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_NOTIFICATIONS, "GcmIntentService", "Push received, type = " + messageType);

		// Send errors and deleted-message notices carry no spot data.
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && extras != null) {
			String spotId = extras.getString("spot_id");
			if (spotId != null) {
				// The work is only posted, so this worker returns at once and the spot update runs
				// in order with the background thread's other tasks.
				SpotsBackgroundThread.post(new RemoteSpotUpdatedTask(spotId));
			}

			String number = extras.getString("number");
			// isEmpty skips both a missing and an empty number, while spot_id is checked only for
			// null.
			if (!TextUtils.isEmpty(number)) {
				SpotsBackgroundThread.post(new SpotNotificationTask(this, number));
			}
		}

		// Reached for every message type, including messages with no extras, so each delivery
		// releases the wake lock; without this the device would stay awake.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
