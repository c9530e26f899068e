/*
 * Root of the gallery data: a version number, presets, and maps of items and of categories, each
 * keyed by string id.
 */
package com.obvanex.spots.data;

import java.util.HashMap;

/**
 * Encapsulates SpotsGallery data.
 */
public class SpotsGalleryData {
    int version;
    SpotObjectIdsDirectoryData presets;
    HashMap<String, SpotsGalleryItem> items;
    HashMap<String, SpotsGalleryCategory> categories;

    public HashMap<String, SpotsGalleryItem> getItems() {
        return items;
    }

    public HashMap<String, SpotsGalleryCategory> getCategories() {
        return categories;
    }

    /**
     * Returns null for an unknown id; throws NullPointerException if the items map was never set.
     */
    public SpotsGalleryItem getItem(String id) {
        return items.get(id);
    }

    public SpotObjectIdsDirectoryData getPresets() {
        return presets;
    }
}
