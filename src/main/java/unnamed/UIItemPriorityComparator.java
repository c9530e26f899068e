/*
 * Orders UI items for a feed, highest priority first, and compares scores only in the tie case
 * below.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedProvider;
import com.obvanex.spots.ui.UIItemData;

import java.util.Comparator;

public class UIItemPriorityComparator implements Comparator<UIItemData> {
	
	final SpotsFeedProvider provider;
		
	public UIItemPriorityComparator(SpotsFeedProvider p) {
		provider = p;
	}

	/**
	 * The operands are swapped in both compareTo calls, which puts larger values first. For
	 * example, priorities 5 and 3 give 3.compareTo(5) < 0, so the priority-5 item comes first. The
	 * score comparison is reached only when != finds the two priority references identical.
	 */
	@Override
	public int compare(UIItemData lhs, UIItemData rhs) {
		if (lhs.getPriority() != rhs.getPriority()) {
			return rhs.getPriority().compareTo(lhs.getPriority());
		}
		return rhs.getScore().compareTo(lhs.getScore());
	}
}
