package unnamed;

import com.obvanex.spots.data.SpotsGamesFeedProvider;

/**
 * Runs the provider's processGames on whichever thread executes this task.
 */
public class ProcessGamesTask implements Runnable {
	
	final SpotsGamesFeedProvider provider;

	
	public ProcessGamesTask(SpotsGamesFeedProvider p) {
		provider = p;
	}
	
	@Override
	public void run() {
		provider.processGames();;
	}
}
