package com.obvanex.spots.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * One TutorialPageView per added page, in the order the pages were added. The pager is expected to
 * keep all pages attached, so its children follow the page positions.
 */
public class TutorialViewPagerAdapter extends PagerAdapter {

	/**
	 * What a tutorial page shows. An image id of 0 means the page has no such image.
	 */
	public static class TutorialPageData {
		public int mTitleResId;
		public int mBackgroundResId;
		public int mFirstImageResId;
		public int mSecondImageResId;
	}

	private Context mContext;
	/**
	 * When true, the page images start hidden and the activity's animations show them.
	 */
	private boolean mAnimatedImages;
	private ArrayList<TutorialPageData> mPages = new ArrayList<TutorialPageData>();

	public TutorialViewPagerAdapter(Context context, boolean animatedImages) {
		mContext = context;
		mAnimatedImages = animatedImages;
	}

	public void addPage(int titleResId, int backgroundResId, int firstImageResId, int secondImageResId) {
		TutorialPageData data = new TutorialPageData();
		data.mTitleResId = titleResId;
		data.mBackgroundResId = backgroundResId;
		data.mFirstImageResId = firstImageResId;
		data.mSecondImageResId = secondImageResId;
		mPages.add(data);
	}

	/**
	 * Returns null past the last page: the indicators are moved two pages ahead of the main pager,
	 * so positions beyond the added pages reach here.
	 */
	public TutorialPageData getPageData(int position) {
		if (position >= mPages.size()) {
			return null;
		}
		return mPages.get(position);
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		TutorialPageView page = new TutorialPageView(mContext, mPages.get(position), mAnimatedImages);
		((ViewPager) collection).addView(page);
		return page;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

}
