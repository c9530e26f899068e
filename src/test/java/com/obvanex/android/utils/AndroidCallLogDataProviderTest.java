/*
 * Robolectric tests of call data: ringing and idle states set on the shadow TelephonyManager must
 * become LiveCallDataEvents and reorder the contacts feed, and new call log rows must reach a
 * change listener. Each test seeds contacts or calls before phone.start, then changes state and
 * calls PhoneFixture.settle before it asserts.
 */
package com.obvanex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidCallData;
import com.obvanex.spots.data.SpotsContactsFeedProvider;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.events.CallLogDataEvent;
import com.obvanex.spots.events.LiveCallDataEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AndroidCallLogDataProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();
	/**
	 * Filled by the listener added in startAndWatchLiveCalls; JUnit creates a new instance for
	 * each test, so every test starts with an empty list.
	 */
	ArrayList<LiveCallDataEvent> liveCalls = new ArrayList<LiveCallDataEvent>();

	void startAndWatchLiveCalls() throws Exception {
		// The numbers are written in different forms: the ringing number "212-555-0100" is
		// expected as "+12125550100" and ends up on Alice, stored as "(212) 555-0100".
		phone.addContact(1, "Alice", 0, "(212) 555-0100");
		phone.addContact(2, "Bob", 5, "212 555 0111");
		phone.start();
		SpotsDataManager.addAndroidEventListener(new AndroidEventListener<LiveCallDataEvent>() {
			@Override
			public boolean onEvent(AndroidEvent event) {
				return liveCalls.add((LiveCallDataEvent) event);
			}
		}, LiveCallDataEvent.class);
	}

	/**
	 * Settles after every state change, so the caller can assert on events at once.
	 */
	void callState(int state, String number) {
		shadowOf(phone.app.getSystemService(TelephonyManager.class)).setCallState(state, number);
		PhoneFixture.settle();
	}

	@Test
	public void ringingCallIsALiveCallEventAndMissedCallTheMissedBadge() throws Exception {
		startAndWatchLiveCalls();
		callState(TelephonyManager.CALL_STATE_RINGING, "212-555-0100");
		assertEquals(1, liveCalls.size());
		assertEquals(LiveCallDataEvent.CALL_STATE_RINGING, liveCalls.get(0).getCallState());
		assertEquals("+12125550100", liveCalls.get(0).getCallData().getPhoneNumber());

		callState(TelephonyManager.CALL_STATE_IDLE, null);
		// Ringing followed directly by idle, with no offhook between them, is reported as missed.
		assertEquals(LiveCallDataEvent.CALL_STATE_MISSED, liveCalls.get(1).getCallState());
		SpotsFeedRecord alice = phone.feed("contacts").get(0);
		assertEquals("Alice", alice.getTitle());
		assertEquals(SpotsContactsFeedProvider.PRIORITY_MISSED, (int) alice.getPriority());
		assertEquals(R.drawable.call_missed, alice.getNotificationIconResId());
	}

	@Test
	public void answeredCallIsNotMissed() throws Exception {
		startAndWatchLiveCalls();
		callState(TelephonyManager.CALL_STATE_RINGING, "212-555-0100");
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		// Three state changes give two events, ringing and then answered.
		assertEquals(2, liveCalls.size());
		assertEquals(LiveCallDataEvent.CALL_STATE_ANSWERED, liveCalls.get(1).getCallState());
		// With no missed call Alice is not raised, and Bob leads the contacts feed.
		assertEquals("Bob", phone.feed("contacts").get(0).getTitle());
	}

	@Test
	public void onlyCallsNewerThanTheLogAtStartAreSentOnChange() throws Exception {
		long now = System.currentTimeMillis();
		phone.addCall("2125550100", CallLog.Calls.INCOMING_TYPE, now - 2000);
		phone.addCall("2125550111", CallLog.Calls.OUTGOING_TYPE, now - 1000);
		phone.start();
		final ArrayList<CallLogDataEvent> changes = new ArrayList<CallLogDataEvent>();
		SpotsDataManager.addCallLogListener(new AndroidCallLogDataProvider.GetCallsListener() {
			public void onCallsDataReady(CallLogDataEvent event) {
				changes.add(event);
			}

			public int getMaxCount() {
				return 0;
			}

			public long getFromTimestamp() {
				return 0;
			}

			public boolean listenForChanges() {
				return true;
			}
		});
		// Only this call, added after the listener, appears in the one change event; the two rows
		// from before start are left out although getFromTimestamp returns 0.
		phone.addCall("2125550122", CallLog.Calls.MISSED_TYPE, now);
		PhoneFixture.settle();
		assertEquals(1, changes.size());
		ArrayList<AndroidCallData> calls = changes.get(0).getCallsData();
		assertEquals(1, calls.size());
		assertEquals("+12125550122", calls.get(0).getPhoneNumber());
	}
}
