/*
 * Drives a provider's list of spot records, drawing each row with a highlighted title, striped
 * background, optional notification icon and an image loaded only on demand. One GestureDetector
 * per adapter stores the direction of the latest wide horizontal fling in the public
 * mDetectedFlingMode. Each row forwards touches, clicks and long clicks through listener classes
 * bound to its holder. updateView relies on rowView and notificationIconView being found in
 * attachView first. getSelectedText returns null when no filter is set, and updateView then shows
 * the plain title.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvanex.spots.OnSpotItemClickListener;
import com.obvanex.spots.R;
import com.obvanex.spots.SimpleItemHolder;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.util.images.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import unnamed.AmazingExClickListener;
import unnamed.AmazingExContainer;
import unnamed.AmazingExLongClickListener;
import unnamed.AmazingExTouchListener;

public class SpotsAmazingSortedListAdapterEx extends AmazingSortedListAdapterWithSearch {

    /**
     * Only stored here and returned by getName.
     */
    private String providerName;
    private DisplayImageOptions displayOptions;
    private SpotBitmapProcessor bitmapProcessor;
    private String filterStr;

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    public OnSpotItemClickListener itemClickListener;
    /**
     * Ten dp converted to pixels, set on every side of images whose record asks to be centered
     * inside.
     */
    int itemPadding;
    public SpotBitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public static DisplayImageOptions getDisplayOptions(SpotsAmazingSortedListAdapterEx adapter) {
        return adapter.displayOptions;
    }

    public static SpotBitmapProcessor getBitmapProcessor(SpotsAmazingSortedListAdapterEx adapter) {
        return adapter.bitmapProcessor;
    }

    /**
     * False until showImages(true) is called; while false, only images already in the memory cache
     * are displayed.
     */
    boolean imagesShown;

    public SpotsAmazingSortedListAdapterEx(String providerName, Context context, OnSpotItemClickListener itemClickListener) {
        super(context);

        this.providerName = providerName;
        this.itemClickListener = itemClickListener;

        itemPadding = AndroidUtils.getDpToPx(10);

        bitmapProcessor = new SpotBitmapProcessor();

        displayOptions = ImageUtils.getSimpleSpotDisplayOptionsBuilder()
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // Built once per adapter with mContext from the base class; getGestureDetector hands out
        // this same instance.
        gestureDetector = new GestureDetector(mContext, new AmazingExGestureListener());
    }

    ImageView exampleImageView;

    @Override
    public BaseItemHolder createNewHolder(UIItemData data) {
        return new AmazingListItemHolder(new AmazingExContainer(this));
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.amazing_spots_row_ex;
    }

    public void setFilterStr(String newFilter) {
        filterStr = newFilter;
    }

    // Wraps every case-insensitive match of the filter in a colored font tag; null when no filter is set.
    public Spanned getSelectedText(String textStr) {
        // Example: filter "Sp" on "Spa spot" matches at 0 and 4, producing the wrapped "Sp", then
        // "a ", the wrapped "sp" and the tail "ot".
        if (!TextUtils.isEmpty(filterStr)) {
            String lowerStr = textStr.toLowerCase();
            String lowerFilter = filterStr.toLowerCase();
            int filterStrLen = lowerFilter.length();

            StringBuilder builder = new StringBuilder();

            int startFrom = 0;
            int locationRes;
            do {
                locationRes = lowerStr.indexOf(lowerFilter, startFrom);
                if (locationRes >= 0) {
                    if (locationRes != startFrom) {
                        builder.append(TextUtils.htmlEncode(textStr.substring(startFrom, locationRes)));
                    }
                    // Masking drops the alpha byte of the ARGB resource color and %06X pads it, so
                    // the tag always gets a six-digit #RRGGBB value.
                    builder.append("<font color='" +
                            String.format("#%06X", (0xFFFFFF & mContext.getResources().getColor(R.color.smokey_red))) + "'>" +
                            TextUtils.htmlEncode(textStr.substring(locationRes, locationRes + filterStrLen)) + "</font>");
                    startFrom = locationRes + filterStrLen;
                }
            } while (locationRes >= 0);

            if (startFrom < textStr.length()) {
                builder.append(TextUtils.htmlEncode(textStr.substring(startFrom)));
            }

            return Html.fromHtml(builder.toString());
        }
        // Callers must check for null; updateView does this and shows the raw title instead.
        return null;
    }

    /**
     * Values written to mDetectedFlingMode by the gesture listener below.
     */
    public static final int FLING_MODE_NONE = 0;
    public static final int FLING_MODE_RIGHT = 1;
    public static final int FLING_MODE_LEFT = 2;

    /**
     * This class never sets it back to FLING_MODE_NONE, so it keeps the direction of the last
     * fling that travelled more than 100 px.
     */
    public int mDetectedFlingMode = FLING_MODE_NONE;

    private class AmazingExGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true marks the down event as handled, which lets the detector go on to
            // report the rest of the gesture, including onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is the down event and e2 the up event. Moving from raw x 400 to 250 gives 150 >
            // 100 and sets FLING_MODE_RIGHT, 250 to 400 sets FLING_MODE_LEFT, and a move of 100 px
            // or less leaves the mode unchanged.
            if ((e1.getRawX() - e2.getRawX()) > 100) {
                mDetectedFlingMode = FLING_MODE_RIGHT;
            } else if ((e2.getRawX() - e1.getRawX()) > 100) {
                mDetectedFlingMode = FLING_MODE_LEFT;
            }
            // The base implementation returns false, so the fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private GestureDetector gestureDetector;

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public static GestureDetector getGestureDetector(SpotsAmazingSortedListAdapterEx adapter) {
        return adapter.gestureDetector;
    }

    public class AmazingListItemHolder extends SimpleItemHolder  {

        View rowView = null;

        ImageView notificationIconView;

        public final SpotsAmazingSortedListAdapterEx adapter = SpotsAmazingSortedListAdapterEx.this;

        public AmazingListItemHolder(BaseItemHolder.ItemHolderContainer container) {
            super(container);
        }

        @Override
        public void attachView(View v) {
            super.attachView(v);

            notificationIconView = (ImageView) v.findViewById(R.id.new_msg_notification_image);

            // Kept so updateView can set this row's background on each bind.
            rowView = v;
            if (exampleImageView == null) {
                getBitmapProcessor().setExampleImageView(image);
            }

            createDisplayOptions();

            // All three listeners receive this holder rather than the adapter.
            v.setOnTouchListener(new AmazingExTouchListener(this));
            v.setOnClickListener(new AmazingExClickListener(this));
            v.setOnLongClickListener(new AmazingExLongClickListener(this));
        }

        private void createDisplayOptions() {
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

            // Padding is set in both branches so a rebound holder does not keep the previous
            // record's inset.
            if (item.shouldCenterInside()) {
                image.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            } else {
                image.setPadding(0, 0, 0, 0);
            }

            String titleStr = item.getTitle();
            if (!TextUtils.isEmpty(titleStr)) {
                // Null here means no filter is set, so the raw title is shown.
                Spanned selectedTitle = getSelectedText(titleStr);
                if (selectedTitle != null) {
                    title.setText(selectedTitle);
                } else {
                    title.setText(titleStr);
                }
            }

            // Stripes by position: 0 and 2 get creamy grey, 1 and 3 get white. Both branches run
            // so a rebound row drops its old color.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(SpotsApp.getResourceColor(R.color.creamy_grey));
            } else {
                rowView.setBackgroundColor(SpotsApp.getResourceColor(R.color.white));
            }

            // Images are loaded only when enabled or already present in the memory cache.
            if (imagesShown || (!TextUtils.isEmpty(mCurrentRecord.getIconUrl()) &&
                    MemoryCacheUtil.findCacheKeysForImageUri(mCurrentRecord.getIconUrl(), ImageLoader.getInstance().getMemoryCache()).size() > 0)) {
                displayImage();
            }

            // A resource id of 0 means no icon. GONE, unlike INVISIBLE, also frees the icon's
            // space in the row.
            if (mCurrentRecord.getNotificationIconResId() != 0) {
                notificationIconView.setBackgroundResource(mCurrentRecord.getNotificationIconResId());
                notificationIconView.setVisibility(View.VISIBLE);
            } else {
                notificationIconView.setVisibility(View.GONE);
            }
        }

        // The click listeners read the record through these; all return the current record.

        public static SpotsFeedRecord getRecord(AmazingListItemHolder holder) {
            // Static access to the holder's mCurrentRecord.
            return holder.mCurrentRecord;
        }
    }

    public void showImages(boolean showImages) {
        // Only rows bound after this call use the new value; nothing here asks the list to redraw.
        imagesShown = showImages;
    }

    public String getName() {
        return providerName;
    }

}
