/*
 * A search field built from the custom_search_box_ex layout around a plain EditText. An
 * editor-action listener and a text watcher are attached when the view is built and reach the
 * listener through getListener. init must be called to set it; until then onAction does nothing.
 */
package com.obvanex.spots.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvanex.spots.R;
import com.obvanex.spots.util.AndroidUtils;

import unnamed.SearchBoxEditorActionListener;
import unnamed.SearchBoxExTextWatcher;

public class CustomSearchBoxEx extends RelativeLayout {

	boolean expanded = false;
	public EditText mEditText;
	private CustomSearchBoxEx.CustomSearchBoxListener listener;

	public CustomSearchBoxEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	    LayoutInflater layoutInflater = (LayoutInflater)context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layoutInflater.inflate(R.layout.custom_search_box_ex, this);
	    
	    mEditText = (EditText) findViewById(R.id.main_form);
		initListeners();
	}
	
	private void initListeners() {
        mEditText.setOnEditorActionListener(new SearchBoxEditorActionListener(this));
		mEditText.addTextChangedListener(new SearchBoxExTextWatcher(this));
	}

	/**
	 * Stores the listener; a later call replaces it.
	 */
	public void init(CustomSearchBoxEx.CustomSearchBoxListener listener_) {
		listener = listener_;		
	}

    protected void onAction() {
        if (listener != null) {
            listener.onSearchActionClicked();
        }
    }

    /**
     * Empties the text, then closes the keyboard asynchronously.
     */
    public void cancelSearch() {
		mEditText.setText("");
        AndroidUtils.closeKeyboardAsync(getContext(), mEditText);
	}

	public static CustomSearchBoxEx.CustomSearchBoxListener getListener(CustomSearchBoxEx searchBox) {
		return searchBox.listener;
	}

public interface CustomSearchBoxListener {
		public void onSearchTextChanged(String formattedSearchText);
        public void onSearchActionClicked();
	}
}
