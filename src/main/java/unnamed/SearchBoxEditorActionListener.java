/*
 * Forwards the keyboard's search action to the Ex search box's listener, if one is set. Other
 * editor actions are ignored.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obvanex.spots.ui.CustomSearchBoxEx;

public class SearchBoxEditorActionListener
implements TextView.OnEditorActionListener
{
	final CustomSearchBoxEx searchBoxEx;

	public SearchBoxEditorActionListener(CustomSearchBoxEx in_searchBoxEx)
	{
		searchBoxEx = in_searchBoxEx;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH && CustomSearchBoxEx.getListener(searchBoxEx) != null)
		{
			CustomSearchBoxEx.getListener(searchBoxEx).onSearchActionClicked();
		}
		// It returns false even after handling a search, so the editor's default handling of the
		// action still runs.
		return false;
	}
}
