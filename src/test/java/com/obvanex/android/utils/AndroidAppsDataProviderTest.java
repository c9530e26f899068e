package com.obvanex.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppsDataProviderTest {

	PhoneFixture phone = new PhoneFixture();

	@After
	public void stop() throws Exception {
		phone.stop();
	}

	@Test
	public void appInstalledOrRemovedReachesTheAppsFeed() throws Exception {
		phone.start();
		assertFalse(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));

		ShadowPackageManager pm = shadowOf(phone.app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.notes";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Example Notes";
		pm.installPackage(info);
		ComponentName main = new ComponentName(info.packageName, "com.example.notes.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		phone.settle();
		assertTrue(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));

		pm.removePackage(info.packageName);
		phone.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		phone.settle();
		assertFalse(PhoneFixture.titles(phone.feed("apps")).contains("Example Notes"));
	}
}
