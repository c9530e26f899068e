package com.obvanex.spots.data;

import static com.obvanex.android.utils.PhoneFixture.records;
import static com.obvanex.spots.data.DataLayerFixture.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvanex.android.utils.PhoneFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsFeedsProviderFactoryTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		// Installed before the data layer starts, so the games feed finds Chess on the phone.
		PhoneFixture.installApp("com.example.chess", "Chess");
		DataLayerFixture.startWithAnnAndBob(phone);
	}

	@After
	public void tearDown() {
		// Runs after every test, including those that registered nothing.
		SpotsFeedsManager.unregisterFeedProvider("contacts");
		SpotsFeedsManager.unregisterFeedProvider("apps");
	}

	@Test
	public void gamesProviderListsTheBundledGames() {
		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("games"), "");

		// Both bundled games are listed, and the first one already has type GAME.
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
		// settle lets both registered feeds load before top hits reads from them.
		PhoneFixture.settle();

		List<SpotsFeedRecord> feed = records(SpotsFeedsProviderFactory.getProvider("topHits"), "");

		assertEquals(Arrays.asList("Ann", "Bob"), PhoneFixture.titles(feed.subList(0, 2)));
		// Two contacts and then six app records, 2 + 6 = 8 in all; the record right after the
		// contacts must be an app.
		assertEquals(2 + 6, feed.size());
		assertEquals("app", feed.get(2).getType());
	}

	@Test
	public void theSearchFeedHasNoProvider() {
		assertNull(SpotsFeedsProviderFactory.getProvider(SpotsFeedTypes.FEED_TYPE_SEARCH));
	}
}
