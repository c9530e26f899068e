/*
 * Binds spot feed records to list rows. Each row shows its title with search matches highlighted,
 * an image loaded through the shared ImageLoader, and up to two action icons. createNewHolder
 * hands out AmazingListItemHolder objects, and each holder wires its view once in attachView and
 * refreshes it in updateView, reading the adapter's filter, padding and display options. Image
 * loading pauses while the list scrolls or flings. A bounce on either action icon goes to the
 * OnSpotItemClickListener given to the constructor, with the current record and the action number
 * 1 or 2.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obvanex.spots.OnSpotItemClickListener;
import com.obvanex.spots.R;
import com.obvanex.spots.SimpleItemHolder;
import com.obvanex.spots.data.SpotsFeedAction;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.util.images.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import unnamed.AmazingAdapterContainer;
import unnamed.AmazingItemClickListener;

public class SpotsAmazingSortedListAdapter extends AmazingSortedListAdapterWithSearch {

    /**
     * Built once in the constructor with a 300 ms fade-in and shared by every row holder of this
     * adapter.
     */
    private DisplayImageOptions displayOptions;
    private SpotBitmapProcessor bitmapProcessor;
    /**
     * Null or empty means no highlighting. A new value only reaches rows bound after it is set,
     * since nothing here refreshes the list.
     */
    private String filterStr;

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    private AbsListView listView;
    public OnSpotItemClickListener itemClickListener;
    /**
     * Six dp converted to pixels, applied on all four sides of the image for records that ask to
     * be centered inside.
     */
    int itemPadding;
    public SpotBitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public static DisplayImageOptions getDisplayOptions(SpotsAmazingSortedListAdapter adapter) {
        return adapter.displayOptions;
    }

    public static SpotBitmapProcessor getBitmapProcessor(SpotsAmazingSortedListAdapter adapter) {
        return adapter.bitmapProcessor;
    }

    public SpotsAmazingSortedListAdapter(Context context, AbsListView listView, OnSpotItemClickListener itemClickListener) {
        super(context);

        this.itemClickListener = itemClickListener;

        itemPadding = AndroidUtils.getDpToPx(6);

        bitmapProcessor = new SpotBitmapProcessor();
        this.listView = listView;
        // Both flags make the loader pause during touch scrolls and during flings. This replaces
        // any scroll listener already set on the view.
        this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        displayOptions = ImageUtils.getSimpleSpotDisplayOptionsBuilder()
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    ImageView exampleImageView;

    @Override
    public BaseItemHolder createNewHolder(UIItemData data) {
        return new AmazingListItemHolder(new AmazingAdapterContainer(this));
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.amazing_spots_row;
    }

    public void setFilterStr(String newFilter) {
        filterStr = newFilter;
    }

    // Wraps every case-insensitive match of the filter in a colored font tag.
    public Spanned getSelectedText(String textStr) {
        // With no filter there is nothing to mark, and an empty filter would match at the same
        // place on every pass.
        if (TextUtils.isEmpty(filterStr)) {
            return new SpannedString(textStr);
        }
        // Matching runs on the lowered copies, but the pieces appended come from textStr, so
        // highlighted text keeps its original case.
        String lowerStr = textStr.toLowerCase();
        String lowerFilter = filterStr.toLowerCase();
        int filterStrLen = lowerFilter.length();

        StringBuilder builder = new StringBuilder();

        int startFrom = 0;
        int locationRes;
        do {
            // Example with filter "ab" and text "xAbyab": the matches at 1 and 4 emit "x", the
            // wrapped "Ab", "y" and the wrapped "ab". startFrom ends at 6, and the next search
            // returns -1, which ends the loop.
            locationRes = lowerStr.indexOf(lowerFilter, startFrom);
            if (locationRes >= 0) {
                if (locationRes != startFrom) {
                    builder.append(TextUtils.htmlEncode(textStr.substring(startFrom, locationRes)));
                }
                // The resource color is ARGB, so masking with 0xFFFFFF drops the alpha and %06X
                // pads to a six-digit #RRGGBB value for the font tag. Plain and matched pieces are
                // both HTML-encoded, so a character such as < in a title is shown as text rather
                // than parsed by Html.fromHtml.
                builder.append("<font color='" +
                        String.format("#%06X", (0xFFFFFF & mContext.getResources().getColor(R.color.smokey_red))) + "'>" +
                        TextUtils.htmlEncode(textStr.substring(locationRes, locationRes + filterStrLen)) + "</font>");
                startFrom = locationRes + filterStrLen;
            }
        } while (locationRes >= 0);

        // Appends the text after the last match; this is skipped when the last match ends the
        // string, as in the trace above.
        if (startFrom < textStr.length()) {
            builder.append(TextUtils.htmlEncode(textStr.substring(startFrom)));
        }

        return Html.fromHtml(builder.toString());
    }

    public class AmazingListItemHolder extends SimpleItemHolder implements ImageViewBouncer.ImageViewBouncerListener {

        private ImageView firstActionView;
        private ImageView secondActionView;
        public final SpotsAmazingSortedListAdapter adapter = SpotsAmazingSortedListAdapter.this;


        public AmazingListItemHolder(BaseItemHolder.ItemHolderContainer container) {
            super(container);
        }

        @Override
        public void attachView(View v) {
            super.attachView(v);

            if (exampleImageView == null) {
                // While the adapter's exampleImageView is null, each attached row passes its own
                // image view to the shared bitmap processor.
                getBitmapProcessor().setExampleImageView(image);
            }

            firstActionView = (ImageView) v.findViewById(R.id.action_1);
            secondActionView = (ImageView) v.findViewById(R.id.action_2);

            registerActionViews();

            v.setOnClickListener(new AmazingItemClickListener(this));
        }

        private void registerActionViews() {
            ImageViewBouncer.registerView(firstActionView, this);
            ImageViewBouncer.registerView(secondActionView, this);
        }

        @Override
        protected boolean shouldHideTitleWhenImageIsReady() {
            return false;
        }

        @Override
        public void updateView(UIItemData data, int position) {
            // Throws ClassCastException unless the item is a SpotsFeedRecord.
            SpotsFeedRecord item = (SpotsFeedRecord)data;

            super.updateView(item, position);

            // Both branches set padding because a holder is rebound to other records and must not
            // keep the previous record's inset.
            if (item.shouldCenterInside()) {
                image.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            } else {
                image.setPadding(0, 0, 0, 0);
            }

            // A null or empty title leaves the title text as the base class set it.
            if (!TextUtils.isEmpty(item.getTitle())) {
                Spanned titleStr = getSelectedText(item.getTitle());
                title.setText(titleStr);
            }

            displayImage();

            // The second action is read only when the first exists. Absent actions clear their
            // icon so a rebound row does not keep old icons.
            SpotsFeedAction action1 = item.getAction(1);
            if (action1 != null) {
                firstActionView.setImageResource(action1.getActionIcon());
                SpotsFeedAction action2 = item.getAction(2);
                if (action2 != null) {
                    secondActionView.setImageResource(action2.getActionIcon());
                } else {
                    secondActionView.setImageBitmap(null);
                }
            } else {
                firstActionView.setImageBitmap(null);
                secondActionView.setImageBitmap(null);
            }
        }

        @Override
        public void onBounce(View v) {
            if (itemClickListener != null) {
                // With a null listener, bounces do nothing. Any view other than firstActionView is
                // reported as action 2.
                itemClickListener.onActionClicked(SpotsAmazingSortedListAdapter.this, mCurrentRecord, v.equals(firstActionView) ? 1 : 2);
            }
        }

        @Override
        public void onLongPress(View v) { }

        /**
         * Static access to the holder's mCurrentRecord, the record that onBounce reports.
         */
        public static SpotsFeedRecord getRecord(AmazingListItemHolder holder) {
            return holder.mCurrentRecord;
        }
    }
}
