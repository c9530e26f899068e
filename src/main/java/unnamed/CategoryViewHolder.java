/*
 * View holder for a category row that looks up the title view once and then fills it from category
 * data on each bind.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.obvanex.spots.CategoriesListAdapter;
import com.obvanex.spots.CategoryUIData;
import com.obvanex.spots.R;

public class CategoryViewHolder {
	TextView titleView;
	final CategoriesListAdapter adapter;

	public CategoryViewHolder(CategoriesListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * Call initViews first, because titleView stays null until then.
	 */
	public void bindData(CategoryUIData data) {
		titleView.setText(data.title);
	}

	public void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.category_title);
		view.setTag(this);
	}
}
