/*
 * Describes one game: text fields, a score, an insert date kept as a string, media assets, lists
 * of category and tag strings, and per-platform mobile data. Two convenience getters reach into
 * the nested objects and return null when a level is missing instead of throwing.
 */
package com.obvanex.spots.data.games;

import java.util.ArrayList;

public class SpotsGamesItem {

    String title;
    String description;
    Integer score;
    String insert_date;
    SpotsGamesAssets assets;
    ArrayList<String> categories;
    ArrayList<String> tags;
    SpotsGamesMobileData mobile;


    public String getTitle() {
        return title;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public Integer getScore() {
        return score;
    }

    public String getInsertDate() {
        return insert_date;
    }

    public SpotsGamesAssets getAssets() {
        return assets;
    }

    public SpotsGamesMobileData getMobile() {
        return mobile;
    }

    /**
     * Null when no assets object is set; otherwise the assets' icon, which may itself be null.
     */
    public String getIcon() {
        return assets == null ? null : assets.getIcon();
    }

    /**
     * Walks mobile and then its Android entry. It returns null if either level is null, and
     * otherwise returns that entry's ID.
     */
    public String getPackageName() {
        String packageId = null;
        if (mobile == null) {
            return null;
        }
        SpotsGamesAndroid androidData = mobile.getAndroidData();
        if (androidData != null) {
            packageId = androidData.getID();
        }
        return packageId;
    }

}
