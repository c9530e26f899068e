/*
 * Robolectric tests of connection status: a sync requested while offline waits and is sent once
 * the connection returns, and a repeated connectivity state is not published twice.
 */
package com.obvanex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.events.ConnectionStatusChangedEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.SpotsStubServer;

@RunWith(RobolectricTestRunner.class)
public class AndroidConnectionStatusProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();
	SpotsStubServer server;

	/**
	 * Only the first test starts a server, so server is still null after the second one.
	 */
	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void losingAndRegainingTheConnectionResumesAWaitingSync() throws Exception {
		server = SpotsStubServer.start(0);
		server.pointAppAtMe();
		phone.start();
		phone.setConnected(false);

		final ArrayList<Integer> answers = new ArrayList<Integer>();
		// Success is recorded as 200 and failure as its reason, so a single list comparison covers
		// either outcome.
		final SpotsDataSynchronizer.OnDataSyncRequestCallback callback = new SpotsDataSynchronizer.OnDataSyncRequestCallback() {
			public void onSyncCompleted(long time) {
				answers.add(200);
			}

			public void onSyncFailed(long time, int reason) {
				answers.add(reason);
			}
		};
		SpotsBackgroundThread.post(new Runnable() {
			public void run() {
				SpotsDataSynchronizer.syncSpotData(1, "[]", callback, false);
			}
		});
		PhoneFixture.settle();
		// Nothing is answered while offline: the request neither completes nor fails.
		assertTrue(answers.isEmpty());

		phone.setConnected(true);
		// Polls every 10 ms for at most 500 rounds, about 5 s, and stops as soon as an answer
		// arrives, because the request runs on the background thread.
		for (int i = 0; i < 500 && answers.isEmpty(); i++) {
			Thread.sleep(10);
			PhoneFixture.settle();
		}
		// sent at last: signed out, the server turns it down
		assertEquals(Arrays.asList(401), answers);
	}

	@Test
	public void repeatedConnectivityBroadcastIsDropped() throws Exception {
		phone.start();
		final ArrayList<ConnectionStatusChangedEvent> events = new ArrayList<ConnectionStatusChangedEvent>();
		SpotsDataManager.addAndroidEventListener(new AndroidEventListener<ConnectionStatusChangedEvent>() {
			@Override
			public boolean onEvent(AndroidEvent event) {
				return events.add((ConnectionStatusChangedEvent) event);
			}
		}, ConnectionStatusChangedEvent.class);

		phone.setConnected(false);
		phone.setConnected(false);
		phone.setConnected(true);
		// false, false, true gives two events: the second false is dropped, and the last event is
		// the reconnect.
		assertEquals(2, events.size());
		assertTrue(events.get(1).isConnected());
	}
}
