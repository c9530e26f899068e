/*
 * Top-level games payload: a version number plus a map of categories and a map of items, each
 * keyed by a string. The getters return the maps themselves, so a caller's changes show in this
 * object.
 */
package com.obvanex.spots.data.games;

import java.util.HashMap;

public class SpotsGamesData {

    Integer version;
    HashMap<String, SpotsGamesCategory> categories;
    HashMap<String, SpotsGamesItem> items;

    public Integer getVersion() {
        return version;
    }

    public HashMap<String, SpotsGamesCategory> getCategories() {
        return categories;
    }

    public HashMap<String, SpotsGamesItem> getItems() {
        return items;
    }

}
