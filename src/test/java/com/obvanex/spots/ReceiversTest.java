/*
 * Checks how the manifest receivers start the app. Boot starts the service only while receivers
 * are on and the user is not logged out. Phone state and SMS wake the service under wake locks
 * that must be released once handled. Pushes become server notifications numbered in sequence.
 * Each test starts from CoreFixture.freshStart and delivers broadcasts through
 * CoreFixture.broadcast, which reaches only enabled receivers. Services are started by hand from
 * the intents the receivers asked for.
 */
package com.obvanex.spots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import android.content.Intent;
import android.os.PowerManager.WakeLock;
import android.telephony.TelephonyManager;

import com.obvanex.android.utils.AndroidEvent;
import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.events.LiveCallDataEvent;

import stubserver.SpotsStubServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Before
	public void freshStart() {
		CoreFixture.freshStart();
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheReceiversAreOnAndNotWhenLoggedOut() throws Exception {
		SpotsApp app = SpotsApp.get();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// freshStart left the receivers off, so the boot starts nothing.
		CoreFixture.broadcast(boot);
		assertNull(shadowOf(app).getNextStartedService());

		SpotsApp.enableExternalReceivers(true);
		CoreFixture.broadcast(boot);
		assertEquals(SpotsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		SpotsService.loggedOut(true);
		// Running the main looper lets the work posted by loggedOut finish before the next boot.
		ShadowLooper.idleMainLooper();
		CoreFixture.broadcast(boot);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void phoneStateAndSmsWakeTheServiceWhichReleasesTheirWakeLocks() throws Exception {
		SpotsApp app = SpotsApp.get();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setNetworkCountryIso("us");
		// The telephony state matches the ringing broadcast, with country "us" for reading the
		// number.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "2125551234");
		SpotsApp.enableExternalReceivers(true);
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "2125551234");
		CoreFixture.broadcast(ringing);
		WakeLock phoneLock = ShadowPowerManager.getLatestWakeLock();
		Intent phoneIntent = shadowOf(app).getNextStartedService();
		CoreFixture.broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		WakeLock smsLock = ShadowPowerManager.getLatestWakeLock();
		Intent smsIntent = shadowOf(app).getNextStartedService();
		// Each broadcast must take its own wake lock and keep holding it until the service has
		// handled it.
		assertTrue(phoneLock != smsLock && phoneLock.isHeld() && smsLock.isHeld());

		ServiceController<SpotsService> service = CoreFixture.startService(phoneIntent);
		// A second start command with start id 2 delivers the SMS intent to the same service, as a
		// second startService would.
		service.withIntent(smsIntent).startCommand(0, 2);
		try {
			// The data layer's own phone-state listener reports the call while it starts, before
			// anyone listens; listeners from then on must get it once.
			final AtomicInteger rings = new AtomicInteger();
			CoreFixture.waitForThread();
			// Posted so the listener is added on the background thread.
			SpotsBackgroundThread.post(() -> SpotsDataManager.addAndroidEventListener(new AndroidEventListener<LiveCallDataEvent>() {
				@Override
				public boolean onEvent(AndroidEvent event) {
					rings.incrementAndGet();
					return true;
				}
			}, LiveCallDataEvent.class));
			// Both locks being released shows that both intents were handled. The call must then
			// have reached the new listener exactly once.
			CoreFixture.waitFor(() -> !phoneLock.isHeld() && !smsLock.isHeld());
			assertEquals(1, rings.get());

			// dropped while the background thread runs
			CoreFixture.broadcast(ringing);
			// No service start is requested for this broadcast.
			assertNull(shadowOf(app).getNextStartedService());
		} finally {
			CoreFixture.stop(service);
		}
	}

	@Test
	public void pushesBecomeSpotNotificationsSentInOrder() throws Exception {
		SpotsStubServer server = SpotsStubServer.start(0);
		server.pointAppAtMe();
		try {
			SpotsSession.login("jane.doe@example.com", "google:jane.doe@example.com", LoginInfo.LOGIN_TYPE_GOOGLE);
			// Login finishes asynchronously, and waitFor runs the main looper until it does.
			CoreFixture.waitFor(SpotsSession::isLoggedIn);
			SpotsApp.enableExternalReceivers(true);
			push("2125551234");
			// an empty number sends nothing
			push("");
			push("2125550000");

			String guid = SpotsSession.getLoginInfo().getDecryptedUserGUID();
			// Three pushes but two notifications, because the empty number sent none.
			CoreFixture.waitFor(() -> server.notifications(guid).size() == 2);
			List<Map<String, Object>> sent = server.notifications(guid);
			// Sequence numbers are consecutive, for example 7 and then 8.
			assertEquals((Long) sent.get(0).get("sequence") + 1, sent.get(1).get("sequence"));
			Map<?, ?> data = (Map<?, ?>) sent.get(1).get("data");
			assertEquals("4", data.get("event_type"));
			// The second notification belongs to the last push: its decrypted event_data holds
			// that number.
			assertTrue(Crypto.decryptAES128WithGuid((String) data.get("event_data")).contains("\"number\":\"2125550000\""));
		} finally {
			server.stop();
		}
	}

	/** A push through the receiver and GcmIntentService, which must release the wake lock. */
	private static void push(String number) throws Exception {
		CoreFixture.broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obvanex.spots")
				.putExtra("number", number));
		// The receiver only requests GcmIntentService, so the test builds and starts it from that
		// request.
		Robolectric.buildService(GcmIntentService.class, shadowOf(SpotsApp.get()).getNextStartedService()).create()
				.startCommand(0, 1);
		// The latest wake lock is taken to be the one acquired for this push.
		WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		CoreFixture.waitFor(() -> !lock.isHeld());
	}
}
