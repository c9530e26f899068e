/*
 * Touch listener that records where a press started on the top-level pager. Until the tutorial is
 * done and the last page is reached, it copies each touch to both page indicators, with x scaled
 * to their pagers' widths, and consumes it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obvanex.spots.tutorial.FtueActivity;

public class PagerTouchForwarder implements View.OnTouchListener {

    final FtueActivity activity;

    public PagerTouchForwarder(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.mLastDownXOnTopLevelPager = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.mLastDownXOnTopLevelPager = -999;
        }
        if (!FtueActivity.isFtueDone(this.activity)
                && activity.currentPage < FtueActivity.getLastPageIndex(this.activity)) {
            float x = event.getX();
            float y = event.getY();
            // x is mapped by the ratio of widths: with main width 1000, back width 500 and x 250,
            // the factor is 4 and the back indicator gets x 125. x of 0 gives an infinite factor
            // and maps to 0.
            float factor = FtueActivity.getMainPager(this.activity).getWidth() / x;
            MotionEvent ev2 = MotionEvent.obtain(event);
            ev2.setLocation(FtueActivity.getBackPager(this.activity).getWidth() / factor, y);
            MotionEvent ev3 = MotionEvent.obtain(event);
            ev3.setLocation(FtueActivity.getFrontPager(this.activity).getWidth() / factor, y);
            FtueActivity.getPageIndicator(this.activity).onTouchEvent(ev2);
            FtueActivity.getSecondIndicator(this.activity).onTouchEvent(ev3);
            return true;
        } else {
            return false;
        }
    }

}
