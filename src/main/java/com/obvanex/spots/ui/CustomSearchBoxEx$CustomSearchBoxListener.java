package com.obvanex.spots.ui;

/**
 * Callbacks from CustomSearchBoxEx for text changes and the search action.
 */
public interface CustomSearchBoxEx$CustomSearchBoxListener {
		public void onSearchTextChanged(String formattedSearchText);
        public void onSearchActionClicked();
	}
