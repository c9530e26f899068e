package com.obvanex.spots.data;

import java.util.HashMap;

public class SpotsGalleryWebData {
    HashMap<String, String> urls;

    /**
     * Returns null when there are no urls or no "default" key.
     */
    String getDefaultUrl() {
        return urls == null ? null : urls.containsKey("default") ? urls.get("default") : null;
    }
}
