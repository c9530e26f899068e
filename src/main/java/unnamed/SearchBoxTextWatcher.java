/*
 * Watches the plain search box's text. It reports each change to the box's listener and switches
 * the box icon between the search glass and the clear icon, based on whether any text remains.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvanex.spots.R;
import com.obvanex.spots.ui.CustomSearchBox;

public class SearchBoxTextWatcher
implements TextWatcher
{
	final CustomSearchBox searchBox;

	public SearchBoxTextWatcher(CustomSearchBox in_searchBox)
	{
		searchBox = in_searchBox;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		if (CustomSearchBox.getListener(searchBox) != null)
		{
			CustomSearchBox.getListener(searchBox).onSearchTextChanged(s.toString());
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
		// An empty field, such as one just cleared, shows search_box_glass. One or more characters
		// show search_box_clear.
		if (s.length() == 0)
		{
			CustomSearchBox.getIcon(searchBox).setImageResource(R.drawable.search_box_glass);
		}
		else
		{
			CustomSearchBox.getIcon(searchBox).setImageResource(R.drawable.search_box_clear);
		}
	}
}
