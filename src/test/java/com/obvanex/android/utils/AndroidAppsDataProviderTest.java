/*
 * Robolectric test that the apps feed follows package broadcasts: a package installed through
 * PhoneFixture and announced with ACTION_PACKAGE_ADDED appears by title, and it disappears after
 * removal and ACTION_PACKAGE_REMOVED.
 */
package com.obvanex.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppsDataProviderTest {

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Test
	public void appInstalledOrRemovedReachesTheAppsFeed() throws Exception {
		phone.start();
		// Checked before the install, so the later assertTrue can pass only because of the
		// broadcast.
		assertFalse(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));

		PhoneFixture.installApp("com.example.notes", "Example Notes");
		phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		PhoneFixture.settle();
		assertTrue(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));

		// The shadow package manager drops the package before the broadcast, as on a device, so
		// the removal is already visible when the broadcast arrives.
		shadowOf(phone.app.getPackageManager()).removePackage("com.example.notes");
		phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		PhoneFixture.settle();
		assertFalse(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));
	}
}
