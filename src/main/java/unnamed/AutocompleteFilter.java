package unnamed;

import android.widget.Filter;

import com.obvanex.spots.websearch.AutocompleteAdapter;

import java.util.ArrayList;

/**
 * Fetches suggestions for the typed text off the UI thread and stores them in the adapter.
 */
public class AutocompleteFilter extends Filter {
	final AutocompleteAdapter adapter;

	public AutocompleteFilter(AutocompleteAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// Without text there is nothing to ask for, and the results stay empty.
		if (constraint != null) {
			ArrayList<String> suggestions = AutocompleteAdapter.setSuggestions(adapter, adapter.autocomplete(constraint.toString()));
			filterResults.values = suggestions;
			filterResults.count = (suggestions == null) ? 0 : suggestions.size();
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results != null && results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
