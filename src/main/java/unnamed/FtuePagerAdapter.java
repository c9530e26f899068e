/*
 * Supplies the activity's top-level pages. Once the tutorial is done, that is a sign-in page
 * alone. Otherwise it is the tutorial carousel at position 0 and the sign-in page at position 1.
 * Pages are the views themselves, so instantiateItem returns the view it added and
 * isViewFromObject compares them directly.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvanex.spots.R;
import com.obvanex.spots.tutorial.FtueActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class FtuePagerAdapter extends PagerAdapter {

    final FtueActivity activity;

    public FtuePagerAdapter(FtueActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return FtueActivity.isFtueDone(this.activity) ? 1 : 2;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View page;
        // When done, the count is 1, so position 0 is the sign-in page and it also gets the
        // logged-out state.
        if (FtueActivity.isFtueDone(this.activity) || position == 1) {
            page = activity.getLayoutInflater().inflate(R.layout.ftxe_l_sign_in, null);
            ((ViewPager) container).addView(page);
            activity.initLoginPage(page);
            if (FtueActivity.isFtueDone(this.activity)) {
                activity.initLoggedOutState(page);
            }
        } else {
            page = activity.getLayoutInflater().inflate(R.layout.ftxe_l_tutorial_carousel, null);
            ((ViewPager) container).addView(page);
            
            // The carousel is added to the pager before the indicators are looked up through the
            // activity. The inner pagers are set up before each indicator is bound to the back or
            // front pager.
            FtueActivity.runSetupPagers(this.activity, page);
            FtueActivity.setIndicator(this.activity, (CirclePageIndicator) activity.findViewById(R.id.indicator));
            FtueActivity.getPageIndicator(this.activity).setViewPager(FtueActivity.getBackPager(this.activity));
            FtueActivity.setSecondIndicator(this.activity, (CirclePageIndicator) activity.findViewById(R.id.updown_indicator));
            FtueActivity.getSecondIndicator(this.activity).setViewPager(FtueActivity.getFrontPager(this.activity));
            FtueActivity.runAttachPageListener(this.activity);
        }
        return page;
    }

}
