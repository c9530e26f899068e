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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsFavoritesFeedProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		DataLayerFixture.start();
	}

	@Test
	public void listsThePresetsOfTheBundledGallery() {
		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("favorites"), "");

		assertEquals(Arrays.asList("Google", "Wikipedia", "YouTube", "Twitter", "Facebook", "Amazon"), titles(feed));
		assertEquals("favorite", feed.get(1).getType());
		assertEquals("http://www.wikipedia.org", feed.get(1).getAction(0).getActionUrl());
	}
}
