/*
 * Timer task that logs the resource's name and then forces that resource to update each time the
 * timer fires.
 */
package unnamed;

import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.util.log.LogUtils;

import java.util.TimerTask;

public class RemoteResourceUpdateTimerTask extends TimerTask {

	final RemoteResourceObject resource;
	
	public RemoteResourceUpdateTimerTask(RemoteResourceObject res) {
		resource = res;
	}
	
	/**
	 * java.util.Timer runs this on its own background thread, not the UI thread. The log line is
	 * written before forceUpdate, so it appears even if the update throws.
	 */
	@Override
	public void run() {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, 
				"RemoteResourceObject", resource.mName + " Auto Update timer called!!!");
		RemoteResourceObject.forceUpdate(resource);
	}
}
