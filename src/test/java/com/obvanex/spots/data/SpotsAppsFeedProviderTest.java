package com.obvanex.spots.data;

import static com.obvanex.android.utils.PhoneFixture.records;
import static com.obvanex.spots.data.DataLayerFixture.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsSplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotsAppsFeedProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		PhoneFixture.installApp("com.example.alpha", "Alpha");
		PhoneFixture.installApp("com.example.beta", "Beta");
		PhoneFixture.installApp("com.example.gamma", "Gamma");
	}

	private List<SpotsFeedRecord> appsFeed() {
		// Starts the data layer on every call, so a test must set recent tasks before calling.
		DataLayerFixture.start();
		return records(SpotsFeedsProviderFactory.getProvider("apps"), "");
	}

	@Test
	public void ranksRecentAppsFirstSkippingTheBlacklistAndShowsGalleryItems() {
		// com.android.systemui is on the bundled remote blacklist: it takes no rank
		DataLayerFixture.recentTasks("com.android.systemui", "com.example.beta", "com.example.alpha");

		List<SpotsFeedRecord> feed = appsFeed();

		assertEquals("Beta", feed.get(0).getTitle());
		// Beta, first after the skipped systemui, gets priority 6 and Alpha 5: one lower per
		// place.
		assertEquals(6, (int) feed.get(0).getPriority());
		assertEquals("Alpha", feed.get(1).getTitle());
		assertEquals(5, (int) feed.get(1).getPriority());
		assertEquals("app_icon://com.example.gamma", record(feed, "Gamma").getIconUrl());
		SpotsFeedRecord google = record(feed, "Google");
		assertEquals("assets://gallery_google.png", google.getIconUrl());
		assertEquals("http://www.google.com", google.getAction(0).getActionUrl());
	}

	@Test
	public void recentUseScoresSurviveARestart() {
		DataLayerFixture.recentTasks("com.example.beta", "com.example.alpha");
		appsFeed();
		DataLayerFixture.stop();

		DataLayerFixture.recentTasks("com.example.gamma");
		List<SpotsFeedRecord> feed = appsFeed();

		// Scores from the first run were saved. After a restart with only Gamma recent, Beta keeps
		// 20 and Alpha 19, one apart as in their old order, while Gamma ranks first.
		assertEquals(20, (int) record(feed, "Beta").getScore());
		assertEquals(19, (int) record(feed, "Alpha").getScore());
		assertEquals("Gamma", feed.get(0).getTitle());
	}

	@Test
	public void galleryItemsAreListedOnAPhoneWithNoLauncherApps() {
		PackageManager packages = SpotsApp.get().getPackageManager();
		// Disabling each app's Main activity and the app's own splash activity leaves no launcher
		// activity; the Google gallery item must still be listed.
		for (String packageName : new String[] { "com.example.alpha", "com.example.beta", "com.example.gamma" }) {
			packages.setComponentEnabledSetting(new ComponentName(packageName, packageName + ".Main"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		}
		packages.setComponentEnabledSetting(new ComponentName(SpotsApp.get(), SpotsSplashActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

		assertEquals("http://www.google.com", record(appsFeed(), "Google").getAction(0).getActionUrl());
	}

	@Test
	public void installedAppIconsLoadThroughTheImageLoader() throws InterruptedException {
		final Bitmap[] icon = new Bitmap[1];
		ImageView view = new ImageView(SpotsApp.get());
		ImageLoader.getInstance().displayImage("app_icon://com.example.gamma", view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				icon[0] = loadedImage;
			}
		});
		// Up to 2000 × 10 ms = 20 s. The main looper is idled on each pass so the loader's
		// completion callback can run.
		for (int i = 0; i < 2000 && icon[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(icon[0]);
		// Both the loaded bitmap and the view's drawable must be set.
		assertNotNull(view.getDrawable());
	}
}
