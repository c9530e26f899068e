/*
 * Feed names used as provider ids; the top-hits feed fetches the contacts and apps providers by
 * these keys.
 */
package com.obvanex.spots.data;

public class SpotsFeedTypes {
    public static final String FEED_TYPE_APPS = "apps";
    public static final String FEED_TYPE_CONTACTS = "contacts";
    public static final String FEED_TYPE_TOPHITS = "topHits";
    public static final String FEED_TYPE_GAMES = "games";
    public static final String FEED_TYPE_SEARCH = "search";
    public static final String FEED_TYPE_FAVORITES = "favorites";
}
