/*
 * Wraps the games provider's processGames call in a Runnable, so it can be scheduled later.
 */
package unnamed;

import com.obvanex.spots.data.SpotsGamesFeedProvider;

public class ProcessGamesRunnable implements Runnable {
	
	final SpotsGamesFeedProvider provider;

	
	public ProcessGamesRunnable(SpotsGamesFeedProvider p) {
		provider = p;
	}
	
	@Override
	public void run() {
		provider.processGames();
	}
}
