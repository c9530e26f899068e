package com.obvanex.spots.ui;

/**
 * Callbacks from CustomSearchBox for text changes and the search action.
 */
public interface CustomSearchBox$CustomSearchBoxListener {
		public void onSearchTextChanged(String formattedSearchText);
        public void onSearchActionClicked();
	}
