/*
 * Mirrors a pager's page changes onto the activity's two page indicators, shifted by two
 * positions. It toggles the touch layer and skip button so they show only on page 0. Selection
 * changes are ignored while the footer view is visible. Reaching page 1 records the mainFTUEShown
 * preference.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.tutorial.FtueActivity;

public class FtuePageChangeListener implements OnPageChangeListener {

    final FtueActivity activity;

    public FtuePageChangeListener(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (FtueActivity.getFooterView(this.activity).getVisibility() != View.VISIBLE) {
            if (FtueActivity.getPageIndicator(this.activity) != null) {
                // Indicators are offset by two, so page 0 shows as indicator position 2 and page 1
                // as 3; both indicators get the same position.
                FtueActivity.getPageIndicator(this.activity).onPageSelected(position + 2);
                FtueActivity.getSecondIndicator(this.activity).onPageSelected(position + 2);
            }
            FtueActivity.getTouchLayer(this.activity)
                    .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            FtueActivity.getSkipButton(this.activity)
                    .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            if (position == 1) {
                // once they advance to second screen, we mark the FTUE as "shown"
                SpotsPrefsManager.setPref("mainFTUEShown", true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first scroll callback after mFirstTimePageSelected is set only clears the flag and
        // forwards nothing; later callbacks forward only when currentPage is above 0.
        if (!activity.mFirstTimePageSelected) {
            if (FtueActivity.getPageIndicator(this.activity) != null
                    && activity.currentPage > 0) {
                FtueActivity.getPageIndicator(this.activity).onPageScrolled(position + 2, positionOffset,
                        positionOffsetPixels);
                FtueActivity.getSecondIndicator(this.activity).onPageScrolled(position + 2, positionOffset,
                        positionOffsetPixels);
            }
        } else {
            activity.mFirstTimePageSelected = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state goes to both indicators whenever they exist, without the footer check used
        // for selection.
        if (FtueActivity.getPageIndicator(this.activity) != null) {
            FtueActivity.getPageIndicator(this.activity).onPageScrollStateChanged(state);
            FtueActivity.getSecondIndicator(this.activity).onPageScrollStateChanged(state);
        }
    }

}
