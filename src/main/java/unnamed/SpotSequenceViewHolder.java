/*
 * Debug-list view holder whose row view is itself the number text view. bindView must run before
 * showSequence.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.obvanex.spots.DebugListAdapter;
import com.obvanex.spots.SpotSequence;

public class SpotSequenceViewHolder {
	TextView numberView;
	final DebugListAdapter adapter;

	private SpotSequenceViewHolder(DebugListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public SpotSequenceViewHolder(DebugListAdapter adapter, ViewHolderTag tag) {
		this(adapter);
	}

	public void bindView(View view) {
		view.setTag(this);
		// The whole row is cast, so the view passed in must be a TextView.
		this.numberView = ((TextView) view);
	}

	public void showSequence(SpotSequence spot) {
		this.numberView.setText(spot.getNumber());
	}
}
