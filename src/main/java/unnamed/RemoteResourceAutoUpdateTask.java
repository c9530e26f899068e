package unnamed;

import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.util.log.LogUtils;

import java.util.TimerTask;

public class RemoteResourceAutoUpdateTask extends TimerTask {

	final RemoteResourceObject resource;
	
	public RemoteResourceAutoUpdateTask(RemoteResourceObject res) {
		resource = res;
	}
	
	@Override
	public void run() {
		// Each timer firing logs the resource name and then forces an immediate update of that
		// resource.
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, 
				"RemoteResourceObject", resource.mName + " Auto Update timer called!!!");
		RemoteResourceObject.forceUpdate(resource);
	}
}
