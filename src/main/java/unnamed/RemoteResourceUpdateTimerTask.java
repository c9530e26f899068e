package unnamed;

import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.util.log.LogUtils;

import java.util.TimerTask;

/**
 * Timer task that forces the resource to refresh each time it fires, logging its name first.
 */
public class RemoteResourceUpdateTimerTask extends TimerTask {

	final RemoteResourceObject resource;
	
	public RemoteResourceUpdateTimerTask(RemoteResourceObject res) {
		resource = res;
	}
	
	@Override
	public void run() {
		LogUtils.log(1, 64, 
				"RemoteResourceObject", resource.mName + " Auto Update timer called!!!");
		RemoteResourceObject.forceUpdate(resource);
	}
}
