package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;

/**
 * Moves the front pager to the position PageTrackingListener saw selected. That listener posts it.
 */
class SetPageRunnable implements Runnable {

    final PageTrackingListener outer;
    final int position;

    SetPageRunnable(PageTrackingListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        FtueActivity.getFrontPager(this.outer.activity).setCurrentItem(position);
    }
}
