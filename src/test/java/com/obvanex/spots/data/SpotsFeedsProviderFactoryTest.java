package com.obvanex.spots.data;

import static com.obvanex.spots.data.DataLayerFixture.record;
import static com.obvanex.spots.data.DataLayerFixture.records;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsFeedsProviderFactoryTest {

	@Before
	public void setUp() throws InterruptedException {
		DataLayerFixture.stop();
		DataLayerFixture.installApp("com.example.chess", "Chess");
		DataLayerFixture.contacts(DataLayerFixture.ANN, DataLayerFixture.BOB);
		DataLayerFixture.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		SpotsFeedsManager.unregisterFeedProvider("contacts");
		SpotsFeedsManager.unregisterFeedProvider("apps");
		DataLayerFixture.stop();
	}

	@Test
	public void gamesProviderListsTheBundledGames() {
		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("games"), "");

		assertEquals(2, feed.size());
		assertEquals(SpotsFeedRecordType.GAME, feed.get(0).getType());
		assertEquals("package://com.example.chess", record(feed, "Chess").getAction(0).getActionUrl());
		assertEquals("market://details?id=com.example.sudoku", record(feed, "Sudoku").getAction(0).getActionUrl());
	}

	@Test
	public void topHitsProviderListsTheLeadingContactsThenApps() {
		// registered as the launcher window registers its feeds
		SpotsFeedsManager.registerFeedProvider("contacts", SpotsFeedsProviderFactory.getProvider("contacts"));
		SpotsFeedsManager.registerFeedProvider("apps", SpotsFeedsProviderFactory.getProvider("apps"));
		DataLayerFixture.idle();

		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("topHits"), "");

		assertEquals(Arrays.asList("Ann", "Bob"), DataLayerFixture.titles(feed.subList(0, 2)));
		assertEquals(2 + 6, feed.size());
		assertEquals("app", feed.get(2).getType());
	}
}
