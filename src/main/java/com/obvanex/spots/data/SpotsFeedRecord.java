/*
 * Holds one feed entry for display: a title, an opaque key, an optional icon URL, an ordered list
 * of actions, a type tag and display hints such as fallback icon resource ids, background and text
 * colours and a centering flag. Both constructors set the title and key and start with an empty
 * action list, so actions are appended afterwards with addAction. Records sort by title, ignoring
 * case.
 */
package com.obvanex.spots.data;

import android.graphics.Color;

import com.obvanex.spots.ui.UIItemData;

import java.util.ArrayList;

public class SpotsFeedRecord extends UIItemData implements Comparable<SpotsFeedRecord> {

    Object key;
    String title;
    String titlePreview;
    String iconUrl;
    ArrayList<SpotsFeedAction> actions;
    String type;
    int defaultIconResId;
    int defaultBkIconResId;
    int notificationIconResId;

    /**
     * Background and text colour both start as white; each is changed only through its own setter.
     */
    private int bkColor = Color.WHITE;
    boolean shouldCenter = false;

    private int textColor = Color.WHITE;

    public SpotsFeedRecord(String title, Object key) {
        this.title = title;
        this.key = key;
        actions = new ArrayList<SpotsFeedAction>();
    }

    public SpotsFeedRecord(String title, String iconUrl, Object key) {
        this(title, key);
        this.iconUrl = iconUrl;
    }

    public Object getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitlePreview(String titlePreview) {
        this.titlePreview = titlePreview;
    }

    public String getTitlePreview() {
        return titlePreview;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void addAction(SpotsFeedAction action) {
        actions.add(action);
    }

    /**
     * Returns the record's own list rather than a copy, so changes made through it change this
     * record.
     */
    public ArrayList<SpotsFeedAction> getActions() {
        return actions;
    }

    /**
     * Out-of-range indices, including negatives, give null instead of throwing; e.g. index 1 on a
     * record with one action returns null.
     */
    public SpotsFeedAction getAction(int index) {
        if (index < 0 || index >= actions.size()) return null;
        return actions.get(index);
    }

    public int getNumActions() {
        return actions.size();
    }

    public void setDefaultIconResId(int defaultIconResId) {
        this.defaultIconResId = defaultIconResId;
    }

    public int getDefaultIconResId() {
        return defaultIconResId;
    }

    public void setDefaultBkIconResId(int defaultBkIconResId) {
        this.defaultBkIconResId = defaultBkIconResId;
    }

    public int getDefaultBkIconResId() {
        return defaultBkIconResId;
    }

    public void setNotificationIconResId(int notificationIconResId) {
        this.notificationIconResId = notificationIconResId;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    /**
     * Orders by title ignoring case, so "apple" sorts before "Banana"; a null title on either
     * record throws NullPointerException.
     */
    @Override
    public int compareTo(SpotsFeedRecord another) {
        return this.title.compareToIgnoreCase(another.title);
    }

    public void setBkColor(int color) {
        this.bkColor = color;
    }

    public int getBkColor() {
        return bkColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * One-way switch: there is no way to clear it, so shouldCenterInside stays true from then on.
     */
    public void centerInside() {
        shouldCenter = true;
    }

    public boolean shouldCenterInside() {
        return shouldCenter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
