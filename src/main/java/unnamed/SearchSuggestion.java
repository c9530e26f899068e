/*
 * Plain holder for a suggestion's text with start and count values, tied to the search adapter
 * passed in; all three fields are public and can be changed.
 */
package unnamed;

import com.obvanex.spots.ui.AmazingSortedListAdapterWithSearch;

public class SearchSuggestion {

    final AmazingSortedListAdapterWithSearch search;

    public String text;
    public int start;
    public int count;

    public SearchSuggestion(AmazingSortedListAdapterWithSearch search, String text, int start, int count) {
        this.search = search;
        this.text = text;
        this.start = start;
        this.count = count;
    }

}
