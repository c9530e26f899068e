/*
 * One displayable sub-item: a photo by URL or resource id, text, a background color and an ordered
 * list of actions. Photo id and color start at 0.
 */
package com.obvanex.spots.data;

import java.util.ArrayList;

public class SpotSubItemData {
	String photoUrl;
	int photoResId = 0;
    String text;
	int bkColor = 0;
	ArrayList<ActionData> actions = new ArrayList<ActionData>();

    public SpotSubItemData(){

    }

    public ActionData getAction(int index) {
        ActionData action = null;
        // With no actions size-1 is -1, so every index fails and null is returned.
        if (index >= 0 && index <= actions.size()-1) {
            action = actions.get(index);
        }
        return action;
    }

    public void setPhotoUrl(String url) {
        photoUrl = url;
    }

    public void setPhotoResId(int resid) {
        photoResId = resid;
    }

    public int getPhotoResId() {
        return photoResId;
    }

    public String getPhotoUrl() {
        return  photoUrl;
    }

    public void setText(String _text) {
        text = _text;
    }

    public String getText() {
        return text;
    }

    public void addAction(ActionData action) {
        actions.add(action);
    }

    public void setBkColor(int color) {
        bkColor = color;
    }

    public int getBkColor() {
        return  bkColor;
    }
}
