/*
 * Flattens an ordered list of categories into one position space for a sectioned list with pinned
 * headers. rebuildSeparators recomputes itemCount and mSeparatorsList (title, start position and
 * color per section) from mSortedCategories, categoryFilter and searchMode. getItem, the section
 * lookups and header binding all read that derived state, so each mutator rebuilds it before
 * notifyDataSetChanged. Outside search mode a non-empty filter exposes only the matching category;
 * search mode moves that category to the front and later restores its slot. Subclasses supply the
 * row layout and the holder that binds each row.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;

import java.util.ArrayList;

import unnamed.SearchSuggestion;

public abstract class AmazingSortedListAdapterWithSearch extends AmazingAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<UIItemCategory> mSortedCategories;
	protected ArrayList<SearchSuggestion> mSeparatorsList;
	/**
	 * Written only by rebuildSeparators; it stays stale after any category change until a rebuild
	 * runs.
	 */
	private int itemCount = 0;
	private int separatorTextColor;
	private String categoryFilter;
	private boolean searchMode;
	/**
	 * Original index of the filtered category while search mode has moved it to index 0; -1 when
	 * nothing was moved.
	 */
	private int savedCategoryIndex = -1;
	
	public AmazingSortedListAdapterWithSearch(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSortedCategories = new ArrayList<UIItemCategory>();
		mSeparatorsList = new ArrayList<SearchSuggestion>();
	}

	public int getCount() {
		return itemCount;
	}

	public void setSeparatorTextColor(int color) {
		separatorTextColor = color;
	}

	public Object getItem(int position) {
		if(position < 0 || position >= itemCount)
			return null;
		
		int left = 0;
		// Unfiltered: categories are walked in order, subtracting their sizes. With sizes 3 and 5,
		// position 4 skips the first (3 is not > 4, left becomes 3), then 3+5 > 4 gives item 1 of
		// the second.
		if(searchMode || TextUtils.isEmpty(categoryFilter)) {
			for (UIItemCategory category : mSortedCategories) {
				if((category.getNumItems() + left) > position){
					return category.getItem(position - left);
				}else
					left+=category.getNumItems();
			}
		} else {
			// Filtered outside search: positions index straight into the one matching category.
			for (UIItemCategory category : mSortedCategories) {
				if(category.getKey().equals(categoryFilter)){
					return category.getItem(position);
				}
			}
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public int getViewTypeCount() {
		return 1;
	}
	
	public int getItemViewType(int position) {
		return 0;  
	}
	
	public boolean isEmpty() {
		return itemCount == 0;
	}

	protected void onNextPageRequested(int page) {
	}

	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		if (displaySectionHeader) {
			int index = getSectionForPosition(position);
			SearchSuggestion category = mSeparatorsList.get(index);
			view.findViewById(R.id.header).setVisibility(View.VISIBLE);
			// The separator's count field carries the category background color, as stored by
			// rebuildSeparators.
			view.findViewById(R.id.header).setBackgroundColor(category.count);
			TextView separator = ((TextView)view.findViewById(R.id.separator));
			separator.setTypeface(SpotsApp.getCustomBoldTypeface());
			separator.setText(category.text);
		} else {
			view.findViewById(R.id.header).setVisibility(View.GONE);
		}
	}
	
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		BaseItemHolder holder;
		UIItemData data;
		// A new row is inflated when there is no view to recycle or the recycled one has no holder
		// tag; getItemView stores the holder as the tag.
		if (convertView == null || convertView.getTag() == null) {
			data = (UIItemData) getItem(position);
			convertView = getItemView(data);
			holder = (BaseItemHolder) convertView.getTag();
		} else {
			data = (UIItemData) getItem(position);
			holder = (BaseItemHolder) convertView.getTag();
		}

		// Rows are rebound on every call, whether new or recycled.
		holder.updateView(data, position);

		return convertView;
	}
	
	public View getItemView(UIItemData data) {
		View layout = mInflater.inflate(getItemLayoutResId(), null);
		BaseItemHolder holder = createNewHolder(data);
		holder.attachView(layout);
		layout.setTag(holder);
		return layout;
	}
	
	public int getPositionForSection(int section) {
		if(mSeparatorsList == null || section >= mSeparatorsList.size() || section < 0)
			return -1;
		return mSeparatorsList.get(section).start;
	}
	
	/**
	 * Returns the last separator whose start is at or before position. With starts 0, 3, 8,
	 * position 5 meets 8 at index 2 and returns 1; positions past the last start return the last
	 * index, and an empty list returns -1.
	 */
	public int getSectionForPosition(int position) {
		int cnt = 0;
		for (SearchSuggestion category : mSeparatorsList) {
			if(category.start == position)
				return cnt;
			else if(category.start > position)
				return cnt > 0 ? cnt-1 : 0;
			cnt++;
		}
		return cnt-1;
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Any failure during lookup or binding leaves the header as it was.
		try {
			if(position >= 0){
				int section = getSectionForPosition(position);
				SearchSuggestion category = mSeparatorsList.get(section);
				
				header.setBackgroundColor(category.count);
				TextView separator = ((TextView)header.findViewById(R.id.separator));
				separator.setTypeface(SpotsApp.getCustomBoldTypeface());
				separator.setText(category.text);
			}
		} catch (Exception ex) {}
	}
	
	@Override
	public String[] getSections() {
		if(mSeparatorsList == null)
			return null;
		
		String[] sections = new String[mSeparatorsList.size()];
		int i=0;
		for (SearchSuggestion category : mSeparatorsList) {
			sections[i++] = category.text;
		}
		
		return sections;
	}

	protected void setAllItems(ArrayList<UIItemCategory> sortedCategories) {
		mSortedCategories = sortedCategories;
		refreshSectionsAndNotify();
	}

	protected void addCategory(UIItemCategory uiItemCategory, boolean doRefresh) {
		mSortedCategories.add(uiItemCategory);
		if(doRefresh)
			refreshSectionsAndNotify();
	}

	private void refreshSectionsAndNotify() {
		rebuildSeparators();
		notifyDataSetChanged();
	}

	/**
	 * The refresh runs whenever doRefresh is set, even if no category matched the key.
	 */
	public boolean setCategoryItems(String key, ArrayList<UIItemData> freshItems, boolean doRefresh) {
		boolean found = false;
		for (UIItemCategory category : mSortedCategories) {
			if(category.getKey().equals(key)) {
				category.setItems(freshItems);
				found = true;
				break;
			}
		}
		if(doRefresh)
			refreshSectionsAndNotify();
		
		return found;
	}
	
	private void rebuildSeparators() {
		mSeparatorsList.clear();
		// With exactly one category no separators are built, and the count is that category's size
		// whatever the filter.
		if(mSortedCategories.size() != 1) {
			int num = 0;
			if(searchMode || TextUtils.isEmpty(categoryFilter)) {
				for (UIItemCategory category : mSortedCategories) {
					// Empty categories get no separator, so starts are running totals: sizes 3, 0,
					// 5 give separators at 0 and 3 and itemCount 8.
					if(category.getNumItems() == 0)
						continue;
					mSeparatorsList.add(new SearchSuggestion(this, category.getTitle().toUpperCase(), num, category.getBackgroundColor()));
					num+=category.getNumItems();
				}
			} else {
				// Filtered: no separators, and the count is the matching category's size, or 0
				// when none matches.
				for (UIItemCategory category : mSortedCategories) {
					if(category.getKey().equals(categoryFilter)){
						num = category.getNumItems();
						break;
					}
				}
			}
			itemCount = num;
		} else {
			itemCount = mSortedCategories.get(0).getNumItems();
		}
	}
	
	/**
	 * Does not touch itemCount or notify; counts change only on the next rebuild.
	 */
	protected void clearItems() {
		mSortedCategories.clear();
		mSeparatorsList.clear();
	}

	abstract public BaseItemHolder createNewHolder(UIItemData data);
	abstract public int getItemLayoutResId();

	public void setCategoryFilter(String categoryKey) {
		if(TextUtils.isEmpty(categoryKey)) {
			// clear the category items caches to save memory & other resources
			for (UIItemCategory cat : mSortedCategories) {
				cat.getItems().clear();
			}
		}
		categoryFilter = categoryKey;
		rebuildSeparators();
		this.notifyDataSetChanged();
	}
	
	public void inSearchMode(boolean inSearch){
		if(this.searchMode != inSearch){
			// Entering search: the filtered category moves to the front and its index is saved;
			// the break ends the loop right after the list is changed.
			if(!this.searchMode){
				int i = 0;
				for (UIItemCategory category : mSortedCategories) {
					if(category.getKey().equals(categoryFilter)){
						mSortedCategories.remove(category);
						mSortedCategories.add(0, category);
						savedCategoryIndex = i;
						break;
					}
					i++;
				}
			}else{
				// Leaving search: the category at index 0 goes back to its saved slot.
				if(savedCategoryIndex > -1){
					UIItemCategory cat = mSortedCategories.get(0);
					mSortedCategories.remove(cat);
					mSortedCategories.add(savedCategoryIndex, cat);
					savedCategoryIndex = -1;
				}
			}
			searchMode = inSearch;
			// Only leaving search rebuilds here; with no filter, setCategoryFilter("") also
			// empties every category's item list.
			if(!searchMode){
				if(TextUtils.isEmpty(categoryFilter))
					setCategoryFilter("");
				else {
					rebuildSeparators();
					notifyDataSetChanged();
				}
			}
		}
	}
}
