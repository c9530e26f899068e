// Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): registration answers with an id
// made from the package and sender ids; a push's type is the one its intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}

	/**
	 * An empty body, whereas Google's unregister makes a blocking network call to the GCM servers.
	 */
	public void unregister() throws IOException {
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
