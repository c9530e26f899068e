package com.obvanex.spots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;

import com.obvanex.spots.tutorial.FtueActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityOpensTheTutorial() {
		assertTrue(SpotsApp.get() instanceof SpotsApp);
		SpotsSplashActivity splash = Robolectric.buildActivity(SpotsSplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(FtueActivity.class.getName(), next.getComponent().getClassName());
	}
}
