package com.obvanex.spots;

/**
 * Row data for the category list: a key and a display title.
 */
public class CategoryUIData {

    public String key;
    public String title;
}
