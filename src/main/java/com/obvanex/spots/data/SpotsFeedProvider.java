package com.obvanex.spots.data;

import android.text.TextUtils;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.ui.UIItemData;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import unnamed.FeedsReadyNotifier;
import unnamed.PrepareFeedDataTask;
import unnamed.UIItemPriorityComparator;

/**
 * base implementation for a provider of UI feed data.
 * this implementation is not thread safe.
 */
public abstract class SpotsFeedProvider {
/**
 * initStarted makes init post prepareData only once. Subclasses set dataReady after their first
 * build.
 */
boolean initStarted = false; 
boolean dataReady = false;
protected SpotsFeedData mData;
protected SpotsFeedData mFilteredData;

Set<SpotsFeedProvider.SpotsFeedsListener> feedListeners;
String filterText = null;

protected SpotsFeedProvider() {
}

/**
 * start loading data on the background thread
 * 
 * overriding classes should call "sendDataToListeners" when their data is ready
 */
public void init() {
	// The initalization must be done once per feed
	if(!initStarted ) {
		SpotsBackgroundThread.post(new PrepareFeedDataTask(this));
    	initStarted = true;
	}
}


public abstract void prepareData();

/**
 * returns the same data if filter is empty
 * narrows the search to the previous results when the filter only got longer
 */
protected SpotsFeedData getFilteredResults(String filter) {
	LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APP_FLOW,"SpotsFeedProvider","Filter: "+filter);
	SpotsFeedData data;
// An empty filter returns mData itself rather than a copy.
if(TextUtils.isEmpty(filter)) {
	filterText = filter;
	data = mData;
}
else {
	TreeMap<Integer, ArrayList<SpotsFeedRecord>> rankings = new TreeMap<Integer, ArrayList<SpotsFeedRecord>>();
	data = new SpotsFeedData();

	ArrayList<UIItemData> subset;
	// we can do narrow the search field
	if(!TextUtils.isEmpty(filterText) && filter.startsWith(filterText) && mFilteredData != null) {
		subset= mFilteredData.getRecords();
	}
	else {
		subset = mData.getRecords();
	}
	filterText  = filter;
	for (UIItemData itemData : subset) {
		int score;
		SpotsFeedRecord record = (SpotsFeedRecord)itemData;
		score = getRecordScore(record, filter);
		if (score == 0) {
			continue;
		}
		
		ArrayList<SpotsFeedRecord> list;
		if(rankings.containsKey(score)) {
			list  = rankings.get(score);
		}
		else {
		list = new ArrayList<SpotsFeedRecord>();
		rankings.put(score, list);
		}
		list.add(record);
	}
	// The TreeMap iterates ascending, so score 1 comes before score 2. Within a score, records are
	// in SpotsFeedRecord's natural order.
	for (Integer score : rankings.keySet()) {
		ArrayList<SpotsFeedRecord> records = rankings.get(score);
		Collections.sort(records);
		for (SpotsFeedRecord spotsFeedRecord : records) {
			data.addRecord(spotsFeedRecord);
		}
	}

	// Kept as the starting set for the next, longer filter.
	mFilteredData = data;
}

	return data;
}

protected int getRecordScore(SpotsFeedRecord record,String filter) {
	// 0 means no match, 1 means the title starts with the filter, 2 means the title contains the filter elsewhere
	// lower scores are listed first, so titles starting with the filter come before the others

	int score = 0;	if (!TextUtils.isEmpty(record.title)) {
		if(TextUtils.isEmpty(filter)) {
			// all should have score of 1, the ""starts with" only makes sence when there is a filter
			score = 1;
		}
		else {
			String recordTitle = record.title.toLowerCase();
			String filterText = filter.toLowerCase();
			if(recordTitle.contains(filterText)) {
				score = recordTitle.startsWith(filterText) ? 1 : 2;
			}
		}
	}
	return score;
}

protected void addListener(SpotsFeedProvider.SpotsFeedsListener listener) {
	if(feedListeners == null) {
		feedListeners = new HashSet<SpotsFeedProvider.SpotsFeedsListener>();
	}
	feedListeners.add(listener);
}

/**
 *	push data to all listener
 *
 * overriding class must call "sendDataToListeners" when their data is ready
 */
protected void sendDataToListeners() {
	LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW,"SpotsFeedProvider","sendDataToListeners called");
	// The data was rebuilt, so the last filtered records are stale and must not be narrowed.
	mFilteredData = null;
	if(feedListeners != null ) {
		// Applies the last filter passed to getRecords, even one passed before the data was ready.
		SpotsFeedData feedData = getFilteredResults(filterText);
		feedData.setFilter(filterText);
		for (SpotsFeedProvider.SpotsFeedsListener listener : feedListeners) {
			SpotsApp.post(new FeedsReadyNotifier(this,listener,feedData));
		}
	}
}

public void addFeedListener(SpotsFeedProvider.SpotsFeedsListener feedsListener) {
	addListener(feedsListener);
	if(mData != null) {
		// Gets the unfiltered data at once if any build has already happened.
		feedsListener.onFeedsReady(mData);
	}
}


public void removeFeedListener(SpotsFeedProvider.SpotsFeedsListener listener) {
	if (feedListeners != null) {
	feedListeners.remove(listener);
}
}
/**
 * registers the listener and, once the data is ready, hands it the records matching the filter.
 */
public void getRecords(SpotsFeedProvider.SpotsFeedsListener listener,String filter) {
	addListener(listener);
	if(dataReady) {
		// Sets the filter on the shared mData, which every listener sees.
		mData.setFilter(filter);
		if(TextUtils.isEmpty(filter)) {
			listener.onFeedsReady(mData);

		}
		else {
			listener.onFeedsReady(getFilteredResults(filter));
		}
	}
	// Stored even when data is not ready, so the next sendDataToListeners uses it.
	filterText  = filter;

}

protected void sortData() {
	Collections.sort(mData.getRecords(), new UIItemPriorityComparator(this));
}



public void destroy() {
	
}

public void resetFilter() {
	// With an empty filter, the next search scans all records instead of narrowing.
	filterText = "";
	
}

/**
 * sendDataToListeners delivers data through SpotsApp.post. addFeedListener and getRecords call it
 * directly.
 */
public interface SpotsFeedsListener {
	void onFeedsReady(SpotsFeedData records);
}
}
