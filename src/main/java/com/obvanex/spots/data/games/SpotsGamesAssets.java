/*
 * Plain holder for a game's media references (an icon, a trailer, a banner and a list of
 * screenshots), readable only through its getters.
 */
package com.obvanex.spots.data.games;

import java.util.ArrayList;

public class SpotsGamesAssets {

    String icon;
    String trailer;
    String banner;
    ArrayList<String> screenshots;

    public String getIcon() {
        return icon;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getBanner() {
        return banner;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

}
