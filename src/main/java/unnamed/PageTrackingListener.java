/*
 * Keeps the tutorial in step as its pager changes page. It moves the front pager to match, calls
 * animateTitles and animateLaptopAndLogin, updates the shared currentPage and sends analytics.
 * While dragging, it fades the title view.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.analytics.AnalyticsUtil;
import com.obvanex.spots.tutorial.FtueActivity;
import com.obvanex.spots.tutorial.TutorialViewPagerAdapter.TutorialPageData;
import com.nineoldandroids.view.ViewHelper;

public class PageTrackingListener implements OnPageChangeListener {

    final FtueActivity activity;

    public PageTrackingListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current does nothing, which also keeps trackView from
        // repeating for the same page.
        if (position != activity.currentPage) {
            // Moving the front pager is posted rather than done now, so it runs after this
            // callback returns.
            SpotsApp.post(new SetPageRunnable(this, position));
            TutorialPageData data = activity.backAdapter.getPageData(position);

            // currentPage still holds the previous page here, so titles are not animated when
            // leaving page 3.
            if (data != null && (activity.currentPage != 3)) {
                activity.animateTitles(position, data.mTitleResId);
            }
            // Reads the previous page too, so it runs before the update below.
            activity.animateLaptopAndLogin(position);
            activity.currentPage = position;
            if (activity.currentPage == FtueActivity.getLastPageIndex(this.activity)) {
                FtueActivity.getMainPager(this.activity).requestDisallowInterceptTouchEvent(false);
            }

            // Analytics:
            if (!FtueActivity.isFtueDone(this.activity)) {
                String name = activity.getPageNameFromPosition(activity.currentPage);
                if (!TextUtils.isEmpty(name)) {
                    // The first-view flag for page p sits at index p - 1, so page 0 never sends
                    // this event. For example, first reaching position 2 with name N sends the
                    // label "N (3)" and sets flag 1.
                    if (position > 0 && !FtueActivity.getPageFlags(this.activity)[position - 1]) {
                        AnalyticsUtil.trackEvent(
                            this.activity.getGATracker(),
                            "Main FTUE",
                            "View",
                            name + " (" + (position + 1) + ")"
                        );
                        if (position == 3) {
                            AnalyticsUtil.trackEvent(
                                this.activity.getGATracker(),
                                "First Login",
                                "View"
                            );
                        }
                        FtueActivity.getPageFlags(this.activity)[position - 1] = true;
                    }

                    // also report this as a view
                    AnalyticsUtil.trackView(this.activity.getGATracker(), name);
                }
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Title alpha tracks the drag, skipped at offset 0 or during a title animation. Dragging
        // forward from the current page, offset 0.25 gives alpha 0.75. Dragging back, position is
        // one lower and alpha equals the offset.
        if (positionOffset != 0 && !FtueActivity.isTitleAnimating(this.activity)) {
            if (position == activity.currentPage) {
                ViewHelper.setAlpha(FtueActivity.getTitleView(this.activity), 1 - positionOffset);
            } else if (position < activity.currentPage) {
                ViewHelper.setAlpha(FtueActivity.getTitleView(this.activity), positionOffset);
            }
        }
    }
}
