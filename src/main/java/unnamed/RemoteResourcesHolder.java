/*
 * Creates one SpotsRemoteResources when the class is initialised and returns that single instance
 * from every call.
 */
package unnamed;

import com.obvanex.spots.remote_resources.SpotsRemoteResources;

public class RemoteResourcesHolder {

	private static final SpotsRemoteResources remoteResources;

	
	static {
		remoteResources = new SpotsRemoteResources(null);
	}


	public static SpotsRemoteResources getRemoteResources() {
		return remoteResources;
	}
}
