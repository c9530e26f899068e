/*
 * Handles clicks on the search box. When the edit text already has focus, it empties any text.
 * Otherwise it focuses the field and opens the keyboard.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.obvanex.spots.ui.CustomSearchBox;
import com.obvanex.spots.util.AndroidUtils;

public class SearchBoxClickListener 
implements View.OnClickListener
{
	final CustomSearchBox searchBox;

	public SearchBoxClickListener(CustomSearchBox in_searchBox)
	{
		searchBox = in_searchBox;
	}

	@Override
	public void onClick(View v) 
	{
		if (searchBox.mEditText.isFocused())
		{
			// The check skips setText on an empty field, which would otherwise fire the text
			// watchers again.
			if (!TextUtils.isEmpty(searchBox.mEditText.getText().toString()))
			{
				searchBox.mEditText.setText("");
			}
		}
		else
		{
			searchBox.mEditText.requestFocus();
			AndroidUtils.openKeyboard(searchBox.getContext(), searchBox.mEditText);
		}
	}
}
