/*
 * A keyed, titled group of items with a background color, kept in insertion order. getItems hands
 * out the live list, while setItems copies its argument into a fresh list, so later edits to that
 * argument do not reach the category.
 */
package com.obvanex.spots.ui;

import java.util.ArrayList;

public class UIItemCategory {

    private String key;
    private String title;


    public UIItemCategory(String key, String title, int bkColor) {
        this.key = key;
        this.title = title;
        this.backgroundColor = bkColor;

        items = new ArrayList<UIItemData>();
    }

    ArrayList<UIItemData> items;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void addItem(UIItemData data) {
        items.add(data);
    }

    public void addItems(ArrayList<UIItemData> datas) {
        // Appends in the argument's order; a null list throws NullPointerException.
        items.addAll(datas);
    }

    public int getNumItems() {
        return items.size();
    }

    public ArrayList<UIItemData> getItems() {
        return items;
    }

    public UIItemData getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of an exception.
        if (position >= 0 && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    public void setItems(ArrayList<UIItemData> newItems) {
        items = new ArrayList<UIItemData>();
        items.addAll(newItems);
    }

    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
