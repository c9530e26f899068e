/*
 * Forwards the keyboard's search action from a text field to the listener of a CustomSearchBox,
 * doing nothing when no listener is set.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obvanex.spots.ui.CustomSearchBox;

public class SearchBoxEditorListener implements TextView.OnEditorActionListener {

    final CustomSearchBox searchBox;

    public SearchBoxEditorListener(CustomSearchBox searchBox) {
        this.searchBox = searchBox;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                CustomSearchBox.getListener(searchBox) != null)
            CustomSearchBox.getListener(searchBox).onSearchActionClicked();
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }
}
