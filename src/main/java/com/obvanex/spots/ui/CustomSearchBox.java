/*
 * A search field built from the custom_search_box layout: an autocomplete text view and a
 * magnifier icon. Separate listener objects handle editor actions, text changes and icon clicks,
 * and reach back to the listener and icon through the static accessors. init must be called to set
 * the listener; until then onAction does nothing.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanex.spots.R;
import com.obvanex.spots.util.AndroidUtils;

import unnamed.SearchBoxTextWatcher;
import unnamed.SearchBoxClickListener;
import unnamed.SearchBoxEditorListener;

public class CustomSearchBox extends RelativeLayout {

	boolean expanded = false;
	public AutoCompleteTextView mEditText;
	private CustomSearchBox.CustomSearchBoxListener listener;
	private ImageView iconView;
	
	public CustomSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    LayoutInflater layoutInflater = (LayoutInflater)context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layoutInflater.inflate(R.layout.custom_search_box, this);		
	    
	    mEditText = (AutoCompleteTextView) findViewById(R.id.main_form);
		iconView = (ImageView) findViewById(R.id.glassImage);
		initListeners();
	}
	
	private void initListeners() {
        mEditText.setOnEditorActionListener(new SearchBoxEditorListener(this));

		mEditText.addTextChangedListener(new SearchBoxTextWatcher(this));

		iconView.setOnClickListener(new SearchBoxClickListener(this));
	}

	/**
	 * Stores the listener; a later call replaces it.
	 */
	public void init(CustomSearchBox.CustomSearchBoxListener listener_) {
		listener = listener_;		
	}

    protected void onAction() {
        if (listener != null) {
            listener.onSearchActionClicked();
        }
    }

    /**
     * Empties the text and closes the keyboard asynchronously.
     */
    public void cancelSearch() {
		mEditText.setText("");
        AndroidUtils.closeKeyboardAsync(getContext(), mEditText);
	}

	/**
	 * Static accessors let the listener objects reach private fields.
	 */
	public static CustomSearchBox.CustomSearchBoxListener getListener(CustomSearchBox searchBox) {
		return searchBox.listener;
	}

	public static ImageView getIcon(CustomSearchBox searchBox) {
		return searchBox.iconView;
	}

public interface CustomSearchBoxListener {
		public void onSearchTextChanged(String formattedSearchText);
        public void onSearchActionClicked();
	}
}
