package com.obvanex.spots.data;

import static com.obvanex.spots.data.DataLayerFixture.records;
import static com.obvanex.spots.data.DataLayerFixture.titles;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpotsFeedProviderTest {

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
	public void titlesStartingWithTheFilterComeBeforeTitlesContainingIt() {
		// the favorites list Amazon last; Facebook and Wikipedia only contain an "a"
		SpotsFeedProvider favorites = SpotsFeedsProviderFactory.getProvider("favorites");
		assertEquals(Arrays.asList("Amazon", "Facebook", "Wikipedia"), titles(records(favorites, "A")));
	}

	@Test
	public void aFilterTypedBeforeTheFeedChangesStillFindsNewRecords() {
		SpotsFeedProvider contacts = SpotsFeedsProviderFactory.getProvider("contacts");
		assertEquals(Arrays.asList("Bob"), titles(records(contacts, "b")));

		DataLayerFixture.addContact(new Object[] {3L, "Bea", 0, "2025550103"});

		assertEquals(Arrays.asList("Bea"), titles(records(contacts, "be")));
	}
}
