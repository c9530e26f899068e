package com.obvanex.spots.data;

/**
 * Mobile part of a gallery item. Only Android data is kept, and it may be null.
 */
public class SpotsGalleryMobileData {
    SpotsGalleryAndroidData android;

    public SpotsGalleryAndroidData getAndroidData() {
        return android;
    }
}
