/*
 * Package-private access to a list of favorites groups, returning 0 or null instead of throwing
 * when the list is null or the index is out of range.
 */
package com.obvanex.spots.data;

import java.util.List;

public class SpotObjectIdsDirectoryData {
	private List<FavoritesGroupData> directory;

    int getCount() {
        return (directory == null) ? 0 : directory.size();
    }

    FavoritesGroupData getGroupData (int index) {
        FavoritesGroupData data = null;
        if (directory != null && index >= 0 && index < directory.size()) {
            data = directory.get(index);
        }
        return data;
    }
}
