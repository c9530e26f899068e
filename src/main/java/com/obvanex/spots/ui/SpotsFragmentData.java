/*
 * Holds the root view inflated for a feed's fragment.
 */
package com.obvanex.spots.ui;

import android.view.View;

public class SpotsFragmentData {

    public View parentView;

}
