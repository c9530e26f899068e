/*
 * Two block sets of package names, remote and local. A null set blocks every package, since both
 * checks then return false, as they do for a listed package.
 */
package com.obvanex.spots.data;

import java.util.Set;

public class SpotsAppBlacklist {
    Set<String> remote, local;

    public Set<String> getRemoteBlockedApps() {
        return remote;
    }

    public Set<String> getLocalBlockedApps() {
        return local;
    }

    public boolean shouldSyncRemotely(String packageName){
        return remote != null && !remote.contains(packageName);
    }

    public boolean shouldShowLocally(String packageName){
        return local != null && !local.contains(packageName);
    }
}
