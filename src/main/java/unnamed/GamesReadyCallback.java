/*
 * Receives the outcome of a remote games fetch. It forwards the decoded games data to the games
 * feed provider, or logs a failure.
 */
package unnamed;

import com.obvanex.spots.data.SpotsGamesFeedProvider;
import com.obvanex.spots.data.games.SpotsGamesData;
import com.obvanex.spots.remote_resources.GetRemoteResourceTask;
import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.RemoteResourceObject.RemoteResourceCallback;
import com.obvanex.spots.util.log.LogUtils;

public class GamesReadyCallback implements RemoteResourceObject.RemoteResourceCallback {

	final SpotsGamesFeedProvider provider;
	
	
	public GamesReadyCallback(SpotsGamesFeedProvider p) {
		provider = p;
	}
	
	
	/**
	 * mData must hold a SpotsGamesData; otherwise the cast throws ClassCastException before
	 * onSpotGamesReady is reached.
	 */
	@Override
	public void onReady(RemoteResourceObject resourceObj) {
		provider.onSpotGamesReady((SpotsGamesData) resourceObj.mData);
	}


	/**
	 * Only UNDECRYPTABLE_ERROR produces a log line. Other error codes are silently dropped, and
	 * the provider hears nothing.
	 */
	@Override
	public void onError(int errorCode) {
		switch (errorCode) {
		case GetRemoteResourceTask.UNDECRYPTABLE_ERROR:
			LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_GAMES_SPOT, "SpotsGamesFeedProvider", "Received undecryptable games Json");
			break;
		}
		
	}
}
