package com.obvanex.spots.data.games;

public class SpotsGamesAndroid {

    String id;

    /**
     * The game's Android package name, or null when it was never set.
     */
    public String getID() {
        return id;
    }

}
