/*
 * Posted by PageTrackingListener to move the activity's front pager to the position just selected,
 * so the front pager follows that selection.
 */
package unnamed;

import com.obvanex.spots.tutorial.FtueActivity;

class SetPageRunnable implements Runnable {

    final PageTrackingListener listener;
    final int position;

    SetPageRunnable(PageTrackingListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        FtueActivity.getFrontPager(this.listener.activity).setCurrentItem(position);
    }
}
