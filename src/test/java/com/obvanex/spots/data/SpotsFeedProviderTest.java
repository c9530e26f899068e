/*
 * Checks that feed providers taken by name from SpotsFeedsProviderFactory filter their records
 * correctly, using the data DataLayerFixture puts on the PhoneFixture rule before each test. One
 * test checks the order: titles that start with the filter come before titles that only contain
 * it. The other checks that a provider already queried with a filter still finds a contact added
 * later.
 */
package com.obvanex.spots.data;

import static com.obvanex.android.utils.PhoneFixture.records;
import static com.obvanex.android.utils.PhoneFixture.titles;
import static org.junit.Assert.assertEquals;

import com.obvanex.android.utils.PhoneFixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpotsFeedProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		DataLayerFixture.startWithAnnAndBob(phone);
	}

	@Test
	public void titlesStartingWithTheFilterComeBeforeTitlesContainingIt() {
		// the favorites list Amazon last; Facebook and Wikipedia only contain an "a"
		SpotsFeedProvider favorites = SpotsFeedsProviderFactory.getProvider("favorites");
		assertEquals(Arrays.asList("Amazon", "Facebook", "Wikipedia"), titles(records(favorites, "A")));
	}

	@Test
	public void aFilterTypedBeforeTheFeedChangesStillFindsNewRecords() {
		SpotsFeedProvider contacts = SpotsFeedsProviderFactory.getProvider("contacts");
		assertEquals(Arrays.asList("Bob"), titles(records(contacts, "b")));

		// The contact is added only after the provider has already answered one filter, so the
		// next query shows it takes in later changes; settle runs first so the addition is handled
		// before that query.
		phone.addContact(3, "Bea", 0, "2025550103");
		PhoneFixture.settle();

		assertEquals(Arrays.asList("Bea"), titles(records(contacts, "be")));
	}
}
