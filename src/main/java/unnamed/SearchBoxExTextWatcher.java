/*
 * Passes each text change in the Ex search box to its listener as a String. The before and after
 * hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvanex.spots.ui.CustomSearchBoxEx;

public class SearchBoxExTextWatcher
implements TextWatcher
{
	final CustomSearchBoxEx searchBoxEx;

	public SearchBoxExTextWatcher(CustomSearchBoxEx in_searchBoxEx)
	{
		searchBoxEx = in_searchBoxEx;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// The listener is fetched again for the call. When it is null, the change is simply
		// dropped.
		if (CustomSearchBoxEx.getListener(searchBoxEx) != null)
		{
			CustomSearchBoxEx.getListener(searchBoxEx).onSearchTextChanged(s.toString());
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, 
			int count, int after) 
	{
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}
}
