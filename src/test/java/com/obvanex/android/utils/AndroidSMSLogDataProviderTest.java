/*
 * Checks that an SMS listener registered with SpotsDataManager gets the messages already on the
 * phone, and then each new message as it arrives. The listener asks for up to 100 messages from
 * timestamp 0 and listens for changes. Settle runs both the registration's answer and the insert's
 * notification.
 */
package com.obvanex.android.utils;

import static org.junit.Assert.assertEquals;

import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidSMSData;
import com.obvanex.spots.events.SMSLogDataEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AndroidSMSLogDataProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Test
	public void newSmsReachesTheSmsListeners() throws Exception {
		long now = System.currentTimeMillis();
		// Inserted before start, so the first answer holds exactly this one message.
		phone.addSms("2125550100", 2, now - 1000);
		phone.start();
		final ArrayList<SMSLogDataEvent> answers = new ArrayList<SMSLogDataEvent>();
		SpotsDataManager.addSMSListener(new AndroidSMSLogDataProvider.GetSMSListener() {
			public void onSMSDataReady(SMSLogDataEvent event) {
				answers.add(event);
			}

			public int getMaxCount() {
				return 100;
			}

			public long getFromTimestamp() {
				return 0;
			}

			public boolean listenForChanges() {
				return true;
			}
		});
		PhoneFixture.settle();
		assertEquals(1, answers.size());
		assertEquals(1, answers.get(0).getMultipleSMSData().size());

		// Inserted after registration, so a second event carries only this message. Its number
		// comes back as +12125550111 because the fixture sets the country to "us".
		phone.addSms("(212) 555-0111", 1, now);
		PhoneFixture.settle();
		assertEquals(2, answers.size());
		ArrayList<AndroidSMSData> messages = answers.get(1).getMultipleSMSData();
		assertEquals(1, messages.size());
		assertEquals("+12125550111", messages.get(0).getPhoneNumber());
		assertEquals(1, messages.get(0).getType());
	}
}
