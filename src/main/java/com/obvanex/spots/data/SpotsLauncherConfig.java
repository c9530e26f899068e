/*
 * Lists the feeds shown in the launcher, in order: contacts, apps, then favorites, each with a
 * localized title, a feed id and an icon drawable. The list is built once and returned as-is.
 */
package com.obvanex.spots.data;

import android.content.Context;

import com.obvanex.spots.R;
import com.obvanex.spots.ui.SpotsFeedUIData;

import java.util.ArrayList;

public class SpotsLauncherConfig {
    ArrayList<SpotsFeedUIData> feedUIData;

    public SpotsLauncherConfig(Context context) {
        feedUIData = new ArrayList<SpotsFeedUIData>();
        // These ids match SpotsFeedTypes values, which the provider factory maps to providers.
        feedUIData.add(new SpotsFeedUIData(context.getString(R.string.contacts_feed_title),
                "contacts", R.drawable.feed_contacts));
        feedUIData.add(new SpotsFeedUIData(context.getString(R.string.apps_feed_title),
                "apps", R.drawable.feed_apps));
        feedUIData.add(new SpotsFeedUIData(context.getString(R.string.favorites_feed_title),
                "favorites", R.drawable.feed_favorites));
    }

    public ArrayList<SpotsFeedUIData> getFeedUIData() {
        return feedUIData;
    }

}
