/*
 * Runs the feed record action that matches a chosen menu entry, using the launcher window's
 * context, and reports it to analytics under the given source.
 */
package unnamed;

import com.obvanex.spots.data.SpotsFeedAction;
import com.obvanex.spots.data.SpotsFeedRecord;
import com.obvanex.spots.ui.SpotActionUtils;
import com.obvanex.spots.ui.SpotsLauncherWindow;
import com.obvanex.spots.ui.utils.MenuAction;
import com.obvanex.spots.ui.utils.MenuAction.ActionMenuCallback;

public class LauncherActionMenuCallback 
implements ActionMenuCallback
{
	final SpotsLauncherWindow window;
	final SpotsFeedRecord record;
	final String source;
	
	public LauncherActionMenuCallback(SpotsLauncherWindow in_launcherWindow, SpotsFeedRecord in_record, String in_source)
	{
		window = in_launcherWindow;
		record = in_record;
		source = in_source;
	}

	@Override
	public void onActionClicked(MenuAction action) 
	{
		// Menu positions map one higher into the record's actions. For example, menu entry 0 runs
		// record action 1, and index 1 is also what gets reported to analytics.
		SpotsFeedAction feedAction = record.getAction(action.position + 1);
		SpotActionUtils.runAction(SpotsLauncherWindow.getLauncherContext(window), feedAction, true);

		SpotsLauncherWindow.reportActionAnalytics(source, record, action.position + 1);
	}
}
