/*
 * Type tags for SpotsFeedRecord.setType; the games feed marks each record with GAME.
 */
package com.obvanex.spots.data;

public class SpotsFeedRecordType {
    public static final String APP = "app";
    public static final String CONTACT = "contact";
    public static final String WEB = "web";
    public static final String GAME = "game";
    public static final String FAVORITE = "favorite";
}
