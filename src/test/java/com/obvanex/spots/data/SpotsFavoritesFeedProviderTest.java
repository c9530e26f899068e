/*
 * Tests the favorites feed built from the bundled gallery presets: six entries of type favorite in
 * a fixed order with their URLs. The feed is built even when no launcher activity is enabled. A
 * blank favorite added to the manager is listed last with an empty title.
 */
package com.obvanex.spots.data;

import static com.obvanex.android.utils.PhoneFixture.records;
import static com.obvanex.android.utils.PhoneFixture.titles;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsManager;
import com.obvanex.spots.SpotsSplashActivity;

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
		// Wikipedia sits at index 1 of the six.
		assertEquals("http://www.wikipedia.org", feed.get(1).getAction(0).getActionUrl());
	}

	@Test
	public void isBuiltOnAPhoneWithNoLauncherApps() {
		// the app's own launcher activity is the only one on the phone
		SpotsApp.get().getPackageManager().setComponentEnabledSetting(new ComponentName(SpotsApp.get(), SpotsSplashActivity.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

		assertEquals(6, records(SpotsFeedsProviderFactory.getProvider("favorites"), "").size());
	}

	@Test
	public void aFavoriteWithNeitherTitleNorUrlIsListedWithAnEmptyTitle() {
		SpotsFeedProvider provider = SpotsFeedsProviderFactory.getProvider("favorites");
		// The feed is read once before the manager is fetched, so the manager already holds the
		// six presets when the blank entry is added.
		records(provider, "");
		// This is the favorites spot's id; the cast exposes its favorites list.
		FavoritesSpotManager manager = (FavoritesSpotManager) SpotsManager.getSpotManager("ef974b5a-432f-472b-89c6-c92a67d60182");
		FavoriteSpotData blank = new FavoriteSpotData();
		blank.setTitle("");
		blank.setUrl("");
		manager.favorites.add(blank);
		// After notifyFavoritesUpdated, the provider's next read includes the added entry.
		FavoritesSpotManager.notifyFavoritesUpdated(manager);

		List<SpotsFeedRecord> feed = records(provider, "");
		// Six presets plus the blank entry make 7; the blank is at index 6, the last.
		assertEquals(7, feed.size());
		assertEquals("", feed.get(6).getTitle());
	}
}
