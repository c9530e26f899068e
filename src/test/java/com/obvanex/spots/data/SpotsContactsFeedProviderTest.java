/*
 * Tests the contacts feed order and checks that its scores are kept on disk. With Ann called 5
 * times and Bob once, Ann leads. After a missed call from Bob and a restart, Bob leads.
 */
package com.obvanex.spots.data;

import static com.obvanex.android.utils.PhoneFixture.records;
import static com.obvanex.android.utils.PhoneFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsContactsFeedProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		DataLayerFixture.startWithAnnAndBob(phone);
	}

	@Test
	public void keepsItsScoresAcrossARestart() {
		assertEquals(Arrays.asList("Ann", "Bob"), titles(records(SpotsFeedsProviderFactory.getProvider("contacts"), "")));

		// Bob's call rings and is never answered
		ShadowTelephonyManager telephony = shadowOf(SpotsApp.get().getSystemService(TelephonyManager.class));
		// Ringing, then idle, with no off-hook state in between, is a call from Bob's number that
		// was never answered.
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "2025550102");
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		PhoneFixture.settle();
		// stop then start replaces the process, so the new order comes only from saved state.
		DataLayerFixture.stop();
		DataLayerFixture.start();

		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("contacts"), "");
		assertEquals(Arrays.asList("Bob", "Ann"), titles(feed));
		// Bob leads with score 2 against Ann's 5 and carries the call_missed icon, so the order
		// here is not by score alone.
		assertEquals(2, (int) feed.get(0).getScore());
		assertEquals(R.drawable.call_missed, feed.get(0).getNotificationIconResId());
		assertEquals(5, (int) feed.get(1).getScore());
	}
}
