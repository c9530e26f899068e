/*
 * Groups a game's per-platform entries, one for Android and one for iPhone, and either may be
 * null.
 */
package com.obvanex.spots.data.games;

public class SpotsGamesMobileData {

    SpotsGamesAndroid android;
    SpotsGamesIPhone iphone;

    public SpotsGamesAndroid getAndroidData() {
        return android;
    }

    public SpotsGamesIPhone getIphone() {
        return iphone;
    }

}
