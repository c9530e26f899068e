/*
 * Visual assets of a gallery item: icon, colour string and PNG logo.
 */
package com.obvanex.spots.data;

public class SpotsGalleryAssets {
    String icon;
    String color;
    public String logoaspng;

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
