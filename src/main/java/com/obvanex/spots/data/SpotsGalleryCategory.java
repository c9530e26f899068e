/*
 * Gallery category entry; the gallery data maps string keys to these.
 */
package com.obvanex.spots.data;

public class SpotsGalleryCategory {
    String title;

    public String getTitle() {
        return title;
    }
}
