/*
 * Scroll listener for the fragment's feed list. Every scroll updates the list's header view for
 * the first visible item. Scroll-state changes either close the keyboard or apply pending
 * suggestions.
 */
package unnamed;

import android.widget.AbsListView;

import com.obvanex.spots.ui.AmazingListView;
import com.obvanex.spots.ui.CustomLauncherFragmentEx;

public class FeedScrollListener implements AbsListView.OnScrollListener {

    final CustomLauncherFragmentEx fragment;

    public FeedScrollListener(CustomLauncherFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        ((AmazingListView) view).configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            this.fragment.closeKeyboard();
        } else {
            // Pending suggestions stored on the fragment are applied to the "suggestions" category
            // only once scrolling stops. They are then cleared so the same set is not applied
            // again.
            if (CustomLauncherFragmentEx.getSuggestions(this.fragment) != null) {
                CustomLauncherFragmentEx.getAdapter(this.fragment).setCategoryItems("suggestions",
                    CustomLauncherFragmentEx.getSuggestions(this.fragment), true);
                CustomLauncherFragmentEx.setSuggestions(this.fragment, null);
            }
        }
        // Recorded on the fragment after either branch, so the fragment can read the latest state.
        this.fragment.mListScrollState = scrollState;
    }

}
