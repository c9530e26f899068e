/*
 * Holds a category's title, which is read back through one getter.
 */
package com.obvanex.spots.data.games;

public class SpotsGamesCategory {

    String title;

    public String getTitle() {
        return title;
    }

}
