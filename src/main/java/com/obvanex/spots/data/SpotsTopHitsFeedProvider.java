/*
 * Builds a top-hits feed from the first records of the contacts and apps feeds. prepareData asks
 * the providers registered in SpotsFeedsManager for both feeds, passing receivers that hold this
 * provider; processData then merges them, so contactsFeed and appsFeed must both be set before it
 * runs.
 */
package com.obvanex.spots.data;

import com.obvanex.spots.ui.UIItemData;
import com.obvanex.spots.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.TopHitsContactsFeedReceiver;
import unnamed.TopHitsAppsFeedReceiver;

public class SpotsTopHitsFeedProvider extends SpotsFeedProvider {

    public SpotsFeedData contactsFeed;
    public SpotsFeedData appsFeed;
    protected Map<String, Integer> mPopularNumbers = new HashMap<String, Integer>();

    protected SpotsTopHitsFeedProvider() {
    }

    @Override
    public void prepareData() {
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsTopHitsFeedProvider",
                "Initializing feeds");
        // Both providers must already be registered under these ids; a missing one makes
        // getProvider return null and the following call throw NullPointerException.
        SpotsFeedProvider provider = SpotsFeedsManager.getProvider(SpotsFeedTypes.FEED_TYPE_CONTACTS);
        provider.getRecords(new TopHitsContactsFeedReceiver(this), "");
        provider = SpotsFeedsManager.getProvider(SpotsFeedTypes.FEED_TYPE_APPS);
        provider.getRecords(new TopHitsAppsFeedReceiver(this), "");
    }

    public void processData() {
        // Takes up to six contacts, then up to six apps, contacts first; e.g. 10 contacts and 3
        // apps give 9 records, and an empty feed adds nothing.
        int maxItems = 6;
        SpotsFeedData data = new SpotsFeedData();
        int k = 0;
        for (UIItemData it : contactsFeed.getRecords()) {
            data.addRecord(it);
            k++;
            if (k == maxItems) {
                break;
            }
        }
        k = 0;
        for (UIItemData it : appsFeed.getRecords()) {
            data.addRecord(it);
            k++;
            if (k == maxItems) {
                break;
            }
        }
        mData = data;
        dataReady = true;
        sendDataToListeners();
    }
}
