/*
 * Supplies an inflated view and the WindowManager layout parameters for displaying it.
 */
package com.obvanex.spots.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public interface SpotsOverlay {

    public WindowManager.LayoutParams getLayoutParams();
    public View getView(LayoutInflater inflater);

}
