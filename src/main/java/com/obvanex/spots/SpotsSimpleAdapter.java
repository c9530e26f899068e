/*
 * List adapter over UIItemData records. setFeedData swaps in a feed's records, and getView
 * inflates or reuses a row and binds it through SimpleItemHolder. The adapter is also the holders'
 * container: it gives them display options, the bitmap processor and the show-images decision. It
 * forwards their taps and long presses to the OnSpotItemClickListener.
 */
package com.obvanex.spots;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.spots.data.SpotsFeedData;
import com.obvanex.spots.ui.BaseItemHolder;
import com.obvanex.spots.ui.SpotBitmapProcessor;
import com.obvanex.spots.ui.UIItemData;
import com.obvanex.spots.util.images.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

import unnamed.PassThroughBitmapDisplayer;

/**
 * Adapter for one feed's records, named after the feed's provider. Each item is a
 * SimpleItemHolder, which fades its own image in, so the image loader's displayer passes bitmaps
 * through. Images load only while the page is shown and images are switched on.
 */
public class SpotsSimpleAdapter extends BaseAdapter implements BaseItemHolder.ItemHolderContainer {

	private String name;
	protected LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before any feed arrives; setFeedData replaces the reference
	 * rather than copying the list.
	 */
	private ArrayList<UIItemData> records;
	private OnSpotItemClickListener itemClickListener;
	/**
	 * Both flags must be true for rows to load images; see shouldShowImages.
	 */
	private boolean pageShown;
	private boolean imagesShown;
	private DisplayImageOptions displayOptions;
	private SpotBitmapProcessor bitmapProcessor;

	public SpotsSimpleAdapter(String name, LayoutInflater inflater) {
		super();
		this.name = name;
		this.inflater = inflater;
		records = new ArrayList<UIItemData>();
		bitmapProcessor = new SpotBitmapProcessor();
		displayOptions = ImageUtils.getSimpleSpotDisplayOptionsBuilder().displayer(new PassThroughBitmapDisplayer(this, null))
				.build();
	}

	public String getName() {
		return name;
	}

	public void setItemClickListener(OnSpotItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setFeedData(SpotsFeedData feedData) {
		records = feedData.getRecords();
		notifyDataSetChanged();
	}

	/**
	 * A page that is no longer shown also stops showing images until showImages(true).
	 */
	public void shown(boolean shown) {
		pageShown = shown;
		if (!shown) {
			// No notifyDataSetChanged here, so visible rows are rebound only on the next
			// showImages call or data change.
			imagesShown = false;
		}
	}

	public void showImages(boolean show) {
		imagesShown = show;
		// Rebinding the rows makes them start or stop their image loads right away instead of on
		// the next scroll.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids follow list order and change when setFeedData swaps
		// the records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleItemHolder holder;
		// Only a newly inflated row gets a holder and registers its image view with the shared
		// bitmap processor; a recycled row's holder is read back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.amazing_spots_row_ex, parent, false);
			holder = new SimpleItemHolder(this);
			holder.attachView(convertView);
			bitmapProcessor.setExampleImageView(holder.image);
		} else {
			holder = (SimpleItemHolder) convertView.getTag();
		}
		// Bound for new and recycled rows alike, so a recycled view shows the item at this
		// position, not its old one.
		holder.updateView((UIItemData) getItem(position), position);
		// Checked per row; when either flag is off, displayImage is not called for this row.
		if (shouldShowImages()) {
			holder.displayImage();
		}
		return convertView;
	}

	@Override
	public DisplayImageOptions getDefaultDisplayOptions() {
		return displayOptions;
	}

	@Override
	public BitmapProcessor getBitmapProcessor() {
		return bitmapProcessor;
	}

	@Override
	public boolean shouldShowImages() {
		return pageShown && imagesShown;
	}

	@Override
	public void itemClicked(View itemView, UIItemData item) {
		// With no listener set, taps and long presses are dropped.
		if (itemClickListener != null) {
			itemClickListener.onItemClicked(this, itemView, item);
		}
	}

	@Override
	public void itemLongPressed(View itemView, UIItemData item) {
		if (itemClickListener != null) {
			itemClickListener.onItemLongPressed(this, itemView, item);
		}
	}
}
