/*
 * One gallery entry that flattens its nested mobile, web and asset data into simple getters, most
 * of which return null when a nested part is absent.
 */
package com.obvanex.spots.data;

import android.graphics.Color;

import java.util.ArrayList;

public class SpotsGalleryItem {
    String title;
    String description;
    SpotsGalleryAssets assets;
    int score;
    ArrayList<String> categories;
    SpotsGalleryMobileData mobile;
    SpotsGalleryWebData web;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getScore() {
        return score;
    }

    /**
     * Parses the asset colour with Color.parseColor, e.g. "#FF0000" gives opaque red; any
     * exception, including from missing assets, a null colour or a malformed string, gives 0,
     * which is fully transparent.
     */
    public int getBkColor() {
        int res;
        try {
            res = Color.parseColor(assets.color);
        } catch (Exception e) {
            res = 0;
        }
        return res;
    }

    /**
     * Walks from mobile to its Android data and returns null if either level is absent;
     * getPackageTitle follows the same path.
     */
    public String getPackageName() {
        String res = null;
        if (mobile != null) {
            SpotsGalleryAndroidData data = mobile.getAndroidData();
            if (data != null) {
                res = data.getPackageName();
            }
        }
        return res;
    }

    public String getPackageTitle() {
        String res = null;
        if (mobile != null) {
            SpotsGalleryAndroidData data = mobile.getAndroidData();
            if (data != null) {
                res = data.getTitle();
            }
        }
        return res;
    }

    public String getIcon() {
        return assets == null ? null : assets.getIcon();
    }

    public String getDefaultUrl() {
        return web == null ? null : web.getDefaultUrl();
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    /**
     * Unlike getIcon, this does not check assets first, so it requires assets to be present or
     * throws NullPointerException.
     */
    public String getLogoAsPng() {
        return assets.logoaspng;
    }
}
