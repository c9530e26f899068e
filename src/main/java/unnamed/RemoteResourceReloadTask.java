package unnamed;

import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.util.log.LogUtils;

import java.util.TimerTask;

public class RemoteResourceReloadTask extends TimerTask {

	final RemoteResourceObject resource;
	
	public RemoteResourceReloadTask(RemoteResourceObject res) {
		resource = res;
	}
	
	@Override
	public void run() {
		LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, 
				"RemoteResourceObject", resource.mName + " Auto Update timer called!!!");
		RemoteResourceObject.forceUpdate(resource);
	}
}
