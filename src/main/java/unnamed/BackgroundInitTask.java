/*
 * A Runnable that subscribes the listener returned by getLiveCallListener to LiveCallDataEvent
 * only, through SpotsDataManager; it holds the window and nothing else.
 */
package unnamed;

import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.events.LiveCallDataEvent;
import com.obvanex.spots.ui.SpotsLauncherWindow;

/**
 * Runs on the background thread, where events are dispatched: registers the window's live call
 * listener.
 */
public class BackgroundInitTask
implements Runnable
{
	final SpotsLauncherWindow window;

	public BackgroundInitTask(SpotsLauncherWindow in_launcherWindow)
	{
		window = in_launcherWindow;
	}

	@Override
	public void run() 
	{
		SpotsDataManager.addAndroidEventListener(SpotsLauncherWindow.getLiveCallListener(window), LiveCallDataEvent.class);
	}
}
