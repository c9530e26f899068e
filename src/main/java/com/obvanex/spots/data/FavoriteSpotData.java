package com.obvanex.spots.data;

/**
 * One favorite as stored in the favorites spot. id is the object id, set from the directory
 * rather than read from the stored data.
 */
public class FavoriteSpotData {
    String id;
    String galleryId;
    String title;
    // A color string for Color.parseColor
    String bkColor;
    String url;
    String iconUrl;

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBkColor() {
        return bkColor;
    }

    public void setBkColor(String bkColor) {
        this.bkColor = bkColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
