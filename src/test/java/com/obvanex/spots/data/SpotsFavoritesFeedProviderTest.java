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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsFavoritesFeedProviderTest {

	@Before
	public void setUp() throws InterruptedException {
		DataLayerFixture.stop();
		DataLayerFixture.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		DataLayerFixture.stop();
	}

	@Test
	public void listsThePresetsOfTheBundledGallery() {
		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("favorites"), "");

		assertEquals(Arrays.asList("Google", "Wikipedia", "YouTube", "Twitter", "Facebook", "Amazon"), titles(feed));
		assertEquals("favorite", feed.get(1).getType());
		assertEquals("http://www.wikipedia.org", feed.get(1).getAction(0).getActionUrl());
	}
}
