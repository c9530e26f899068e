package com.obvanex.spots.data;

/**
 * One group of a SpotObjectIdsDirectoryData directory: the object ids it lists, in order.
 */
public class FavoritesGroupData {
    String[] items;

    public String[] getItems() {
        return items;
    }
}
