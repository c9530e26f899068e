/*
 * Checks that the launcher's "contacts" feed ranks the phone's contacts and picks the number to
 * dial from what the contacts, call log and SMS tables hold. Each test fills the provider's tables
 * through PhoneFixture, calls start so the data layer reads them, and then reads the feed's
 * records. Changes made after start only show up once settle has run the work that each insert's
 * change notification queued.
 */
package com.obvanex.android.utils;

import static org.junit.Assert.assertEquals;

import android.provider.CallLog;

import com.obvanex.spots.data.SpotsFeedRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidContactsProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Test
	public void contactsFeedRanksThePhonesContactsByCallsAndMessages() throws Exception {
		// The starting counts are Bob 3, Alice 1 and Carol 0, which gives the first expected
		// order.
		phone.addContact(1, "Alice", 1, "(212) 555-0100");
		phone.addContact(2, "Bob", 3, "212 555 0111");
		phone.addContact(3, "Carol", 0, "+1 212-555-0122");
		phone.start();
		assertEquals(Arrays.asList("Bob", "Alice", "Carol"), PhoneFixture.titles(phone.feed("contacts")));

		// Carol calls twice and texts twice, her number spelt otherwise in each log
		for (int i = 1; i <= 2; i++) {
			phone.addCall("2125550122", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() + i);
			// Settling after every insert lets the change notification of each one run before the
			// next insert.
			PhoneFixture.settle();
			phone.addSms("+12125550122", 1, System.currentTimeMillis() + i);
			PhoneFixture.settle();
		}
		// Four logged contacts with her number written three ways must all count for Carol for her
		// to pass Bob.
		assertEquals(Arrays.asList("Carol", "Bob", "Alice"), PhoneFixture.titles(phone.feed("contacts")));
	}

	@Test
	public void callActionDialsTheNumberMostUsedInTheLogs() throws Exception {
		phone.addContact(1, "Alice", 0, "(212) 555-0100");
		// The same contact id twice gives Alice two numbers. Only 0101 appears in the logs, in two
		// spellings, so the call action must choose it and write it in +1 form.
		phone.addContact(1, "Alice", 0, "(212) 555-0101");
		phone.addCall("212.555.0101", CallLog.Calls.OUTGOING_TYPE, 1000);
		phone.addSms("+12125550101", 1, 2000);
		phone.start();
		SpotsFeedRecord alice = phone.feed("contacts").get(0);
		assertEquals("tel: +12125550101", alice.getAction(0).getActionUrl());
	}

	@Test
	public void contactAddedOnThePhoneReachesTheFeed() throws Exception {
		phone.addContact(1, "Alice", 0, "(212) 555-0100");
		phone.start();
		phone.addContact(2, "Bob", 0, "(212) 555-0111");
		PhoneFixture.settle();
		assertEquals(Arrays.asList("Alice", "Bob"), PhoneFixture.titles(phone.feed("contacts")));
	}
}
