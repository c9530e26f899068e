package unnamed;

import com.obvanex.spots.remote_resources.RemoteResourceObject;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;

/**
 * Runs the initialisation of one named remote resource, looked up in the map held by the
 * SpotsRemoteResources instance.
 */
public final class ResourceInitRunnable implements Runnable {

	final String resourceName;

	public ResourceInitRunnable(String s) {
		resourceName = s;
	}

	/**
	 * The name serves both as the map key and as the argument to initResource. The entry found is
	 * cast to RemoteResourceObject.
	 */
	@Override
	public void run() {
		((RemoteResourceObject) SpotsRemoteResources.getResourceMap(SpotsRemoteResources.getInstance()).get(resourceName)).initResource(resourceName);
	}
}
