/*
 * Android part of a gallery item; id holds the package name.
 */
package com.obvanex.spots.data;

public class SpotsGalleryAndroidData {
    String id;
    String title;

    public String getPackageName() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
