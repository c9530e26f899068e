/*
 * Pages a list of feed UI entries in a ViewPager, where each page is a grid whose adapter reports
 * clicks back to this class. Feed data that arrives before a page's grid is built is parked by
 * provider name in pendingFeedData. instantiateItem applies it once it builds that page. Image
 * loading for the selected page starts through a 300 ms delayed FeedRefreshRunnable.
 * initFeedsUIData and shown start it only once the pager is shown and that page's UI exists. Item
 * presses become feed actions run through SpotActionUtils, chosen with the help of contact
 * preferences.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.spots.OnSpotItemClickListener;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsSimpleAdapter;
import com.obvanex.spots.data.SpotsFeedAction;
import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.data.SpotsFeedRecordType;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.PageChangeListener;
import unnamed.FeedRefreshRunnable;

public class MainLauncherPageAdapter extends PagerAdapter implements
		OnSpotItemClickListener {
	
	ArrayList<SpotsFeedUIData> feeds;
	private PageIndicator pageIndicator;
	private Context context;
	MainLauncherPageAdapter.OnLauncherPagerListener listener;
	/**
	 * Set by the first shown() call; initFeedsUIData and shown load images only once it is true.
	 */
	private boolean pageShown = false;
	
	/**
	 * Used as an index into feeds by the pause and show methods, so it must be a valid position
	 * whenever feeds is non-empty.
	 */
	public int mSelectedPage;
	/**
	 * Keyed by provider name, so a second update for the same provider before its page is built
	 * replaces the first.
	 */
	HashMap<String, SpotsFeedData> pendingFeedData;
	
	public MainLauncherPageAdapter(PageIndicator pageIndicator, Context context, MainLauncherPageAdapter.OnLauncherPagerListener listener) {
		this.pageIndicator = pageIndicator;
		this.context = context;
		this.listener = listener;
		feeds = new ArrayList<SpotsFeedUIData>();
		pendingFeedData = new HashMap<String, SpotsFeedData>();
		initPageChangeListener();
	}
	
	private void initPageChangeListener(){
		// PageChangeListener is given this adapter, so page changes from the indicator reach it.
		pageIndicator.setOnPageChangeListener(new PageChangeListener(this));		
	}
	
	public void pauseSelectedPage(){
		if (mSelectedPage>=0){
			// Stops all ImageLoader work, not only the work for this page.
			ImageLoader.getInstance().stop();
			// The fragment data is null for a feed whose page was never built, and then the grid
			// adapter call is skipped.
			GridSpotsFragmentData spotsFragmentData = (GridSpotsFragmentData) feeds.get(mSelectedPage).getFragmentData();
			if (spotsFragmentData != null){
				spotsFragmentData.gridAdapter.shown(false);
			}
		}
	}
	
	public void showSelectedPage(){
		if (!feeds.isEmpty()){
			SpotsFeedUIData curFeed = feeds.get(mSelectedPage);
			showImagesForFeed(curFeed);
		}
	}
	
	public void showImagesForFeed(SpotsFeedUIData feed){
		// Loading is posted through SpotsApp with a 300 ms delay rather than run at once.
		SpotsApp.postDelayed(new FeedRefreshRunnable(this, feed), 300);
	}
	
	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a view matches only
		// itself.
		return view.equals(object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		SpotsFeedUIData curFeed = feeds.get(position);
		return curFeed.getTitle();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		SpotsFeedUIData curFeed = feeds.get(position);
		// The factory call fills the feed's fragment data, which the next line reads.
		ensureGridFragment(curFeed);
		View contentView = curFeed.getFragmentData().parentView;
		((ViewPager) collection).addView(contentView);
		GridSpotsFragmentData spotsFragmentData = (GridSpotsFragmentData) curFeed.getFragmentData();
		prepareGrid(spotsFragmentData.grid);
		spotsFragmentData.grid.setScrollingCacheEnabled(false);
		spotsFragmentData.gridAdapter.setItemClickListener(this);
		
		// The column count comes from the items-per-row preference, with "3" as the default.
		spotsFragmentData.grid.setNumColumns(Integer.parseInt(SpotsPrefsManager.getPref(SpotsPrefsManager.PREF_ITEMS_PER_ROW, "3")));
		
		// Once the feed is marked initialized, updateFeedData hands data straight to the grid
		// adapter instead of parking it.
		curFeed.uiInitialized();
		String providerName = curFeed.getProviderName();
		// Applies any data parked for this provider and drops the entry. Because the feed is now
		// initialized, this data goes directly to the grid.
		if (pendingFeedData.containsKey(providerName)){
			updateFeedData(curFeed, pendingFeedData.get(providerName));
			pendingFeedData.remove(providerName);
		}
		return contentView;
	}
	
	
	
	private void prepareGrid(View view){
		
	}
	
	private void ensureGridFragment(SpotsFeedUIData data){
		LayoutInflater inflater = LayoutInflater.from(context);
		SpotsFragmentFactory.getGridFragmentForFeed(context, inflater, data);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	/**
	 * Replaces the list outright. If the pager is already shown and the selected feed's grid
	 * exists, that feed's images load again before the pager is notified.
	 */
	public void initFeedsUIData(ArrayList<SpotsFeedUIData> feeds){
		this.feeds = feeds;
		if (pageShown){
			SpotsFeedUIData curFeed = this.feeds.get(mSelectedPage);
			if (curFeed.wasUIInitialized()){
				showImagesForFeed(curFeed);
			}
		}
		notifyDataSetChanged();
	} 
	
	/**
	 * Only the first call has an effect.
	 */
	public void shown(){
		if (!pageShown){
			pageShown = true;
			if (!(feeds.isEmpty())){
				SpotsFeedUIData curFeed = feeds.get(mSelectedPage);
				if (curFeed.wasUIInitialized()){
					showImagesForFeed(curFeed);
				}
			}
			
		}
	}
	
	/**
	 * Before the page's grid is built, the data is stored per provider for instantiateItem to
	 * apply later.
	 */
	public void updateFeedData(SpotsFeedUIData feedUIData, SpotsFeedData feedData){
		GridSpotsFragmentData gridFragmentData = (GridSpotsFragmentData) feedUIData.getFragmentData();
		if (feedUIData.wasUIInitialized()){
			gridFragmentData.gridAdapter.setFeedData(feedData);	
		}else{
			pendingFeedData.put(feedUIData.getProviderName(), feedData);
		}
	}

	@Override
	public void onItemClicked(BaseAdapter parent, View view, UIItemData data) {
        onItemPressedEx(parent, view, data, SpotsPrefsManager.PREF_CLICK_A_CONTACT);
	}

	
	@Override
	public void onItemLongPressed(BaseAdapter parent, View view, UIItemData data) {
        onItemPressedEx(parent, view, data, SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT);
	}
	
	/**
	 * With more than one action, only CONTACT records react. The preference under key, default
	 * "1", either equals CONTACT_ACTION_PROMPT and opens the edit view, or serves as the index of
	 * the action to run, with no analytics report. With one or no actions, action 0 runs if
	 * present and is reported to analytics.
	 */
	public void onItemPressedEx(BaseAdapter parent, View view, UIItemData data, String key) {
        SpotsFeedRecord itemData = (SpotsFeedRecord) data;

        // parent must be a SpotsSimpleAdapter; its name tags both the edit call and the analytics
        // report.
        String adapterName = ((SpotsSimpleAdapter)parent).getName();
        
        if (itemData.getNumActions() >1){
            if (itemData.getType().equals(SpotsFeedRecordType.CONTACT)){
	            Integer action = Integer.parseInt(SpotsPrefsManager.getPref(key, "1"));
                if (action == SpotsPrefsManager.CONTACT_ACTION_PROMPT){
                	SpotsLauncherWindow.editSpotFromView(adapterName, view, itemData);
    			}else{
    				SpotsFeedAction feedAction = itemData.getAction(action);
    				if (feedAction != null){
        				SpotActionUtils.runAction(context, feedAction, true);
        			}
    			}
            }	
        }else{
        	SpotsFeedAction feedAction = itemData.getAction(0);
        	if (feedAction != null){
        		SpotActionUtils.runAction(context, feedAction, true);
        		SpotsLauncherWindow.reportActionAnalytics(adapterName, itemData, 0);
        	}
        }
    }

	@Override
	public void onActionClicked(BaseAdapter parent, UIItemData data, int pos) {
		// Runs the action at pos and reports it with the adapter's name; a null record is skipped.
		SpotsFeedRecord feedRecord = (SpotsFeedRecord) data;
		if (feedRecord != null){
			feedRecord.getAction(pos);
			SpotActionUtils.runAction(context, feedRecord.getAction(pos), true);
			String adapterName = ((SpotsSimpleAdapter)parent).getName();
			SpotsLauncherWindow.reportActionAnalytics(adapterName, feedRecord, pos);
		}
	}

	@Override
	public void onItemFlingLeft(BaseAdapter parent, View view, UIItemData data) {
	}
	
	@Override
	public void onItemFlingRight(BaseAdapter parent, View view, UIItemData data) {
	}
	
	/**
	 * Every feed stores the new count, but only feeds whose grid has been built resize it now.
	 */
	public void setNumItemsPerRow(int numItems){
		if (!feeds.isEmpty()){
			for (SpotsFeedUIData feed: feeds){
				feed.setNumColumns(numItems);
				if (feed.wasUIInitialized()){
					GridSpotsFragmentData spotsFragmentData = (GridSpotsFragmentData) feed.getFragmentData();
					spotsFragmentData.grid.setNumColumns(numItems);
				}
			}
		}
	}

/**
 * Callback for a click on the pager itself.
 */
public interface OnLauncherPagerListener{
	public void onPagerClicked();
}
}
