/*
 * Shared fragment data, plus a grid view and its simple adapter.
 */
package com.obvanex.spots.ui;

import android.widget.GridView;

import com.obvanex.spots.SpotsSimpleAdapter;

public class GridSpotsFragmentData extends SpotsFragmentData {
    public SpotsSimpleAdapter gridAdapter;
    public GridView grid;
}
