/*
 * Static helpers for the data tests. start and stop bracket one run of the data layer, and record
 * and recentTasks prepare and inspect it. A test calls start or startWithAnnAndBob before reading
 * a feed. stop followed by start gives a relaunch that sees only what was saved.
 */
package com.obvanex.spots.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.SpotsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the data tests, on a PhoneFixture: starts and stops the data layer the way
 * SpotsService does (the background thread runs SpotsManager.initSpots, which runs
 * SpotsDataManager.initData), and fills the device side the phone has no call for (recent tasks).
 */
final class DataLayerFixture {

	private DataLayerFixture() {
	}

	static void start() {
		CoreFixture.startThread();
		PhoneFixture.settle();
	}

	/** Starts the data layer on a phone with two contacts: Ann, called 5 times, and Bob, once. */
	static void startWithAnnAndBob(PhoneFixture phone) {
		// Ann's 5 calls against Bob's 1 put Ann first in the contacts feed, as
		// SpotsContactsFeedProviderTest checks.
		phone.addContact(1, "Ann", 5, "2025550101");
		phone.addContact(2, "Bob", 1, "2025550102");
		start();
	}

	/**
	 * Stops the thread (its clean-up destroys the spots and the data manager), then leaves what a
	 * process exit leaves: a closed database, and preferences and session read again from the app.
	 */
	static void stop() {
		CoreFixture.stop(null);
		CoreFixture.freshProcess();
	}

	/**
	 * Matches on the exact title. A missing title fails the test and lists the titles present.
	 */
	static SpotsFeedRecord record(List<SpotsFeedRecord> records, String title) {
		for (SpotsFeedRecord record : records) {
			if (title.equals(record.getTitle())) {
				return record;
			}
		}
		throw new AssertionError("no record " + title + " in " + PhoneFixture.titles(records));
	}

	/** The recent tasks, most recent first. */
	static void recentTasks(String... packageNames) {
		// Argument order is kept, so the first package is the most recent task.
		List<RecentTaskInfo> tasks = new ArrayList<RecentTaskInfo>();
		for (String packageName : packageNames) {
			RecentTaskInfo task = new RecentTaskInfo();
			// Only baseIntent's component is set: the package plus ".Main", for example
			// com.example.beta.Main.
			task.baseIntent = new Intent().setComponent(new ComponentName(packageName, packageName + ".Main"));
			tasks.add(task);
		}
		shadowOf(SpotsApp.get().getSystemService(ActivityManager.class)).setRecentTasks(tasks);
	}
}
