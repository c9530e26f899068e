/*
 * Plain holder whose package-private fields are read directly by code in the same package; it has
 * no getters.
 */
package com.obvanex.spots.data;

/**
 * One action of a sub-item: an action string built by SpotActionUtils.buildAction
 * ("intentAction&&data") and an icon resource id, 0 for none.
 */
public class ActionData {
    String action;
    int iconResId;

    public ActionData(String action, int iconResId) {
        this.action = action;
        this.iconResId = iconResId;
    }
}
