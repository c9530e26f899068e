package com.obvanex.spots.data;

import static com.obvanex.spots.data.DataLayerFixture.records;
import static com.obvanex.spots.data.DataLayerFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsContactsFeedProviderTest {

	@Before
	public void setUp() throws InterruptedException {
		DataLayerFixture.stop();
		DataLayerFixture.contacts(DataLayerFixture.ANN, DataLayerFixture.BOB);
		DataLayerFixture.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		DataLayerFixture.stop();
	}

	@Test
	public void keepsItsScoresAcrossARestart() throws InterruptedException {
		assertEquals(Arrays.asList("Ann", "Bob"), titles(records(SpotsFeedsProviderFactory.getProvider("contacts"), "")));

		// Bob's call rings and is never answered
		ShadowTelephonyManager phone = shadowOf(SpotsApp.get().getSystemService(TelephonyManager.class));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "2025550102");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		DataLayerFixture.idle();
		DataLayerFixture.stop();
		DataLayerFixture.start();

		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("contacts"), "");
		assertEquals(Arrays.asList("Bob", "Ann"), titles(feed));
		assertEquals(2, (int) feed.get(0).getScore());
		assertEquals(R.drawable.call_missed, feed.get(0).getNotificationIconResId());
		assertEquals(5, (int) feed.get(1).getScore());
	}
}
