/*
 * Holds per-feed UI settings (title, provider name, background color and grid column count) plus
 * the fragment data that SpotsFragmentFactory builds and stores here. Two flags record that the UI
 * and the data were initialized; once set, no method here clears them.
 */
package com.obvanex.spots.ui;

public class SpotsFeedUIData {

    private String title;
    private String providerName;
    private int bkColor;

    private SpotsFragmentData fragmentData;
    /**
     * Starts at 3. The grid builder passes it to GridView.setNumColumns, so it must be set before
     * the grid is built.
     */
    private int numColumns = DEFAULT_NUM_COLUMNS;

    public static final int DEFAULT_NUM_COLUMNS = 3;

    public SpotsFeedUIData(String title, String providerName, int bkColor) {
        this.title = title;
        this.providerName = providerName;
        this.bkColor = bkColor;
    }

    public String getTitle() {
        return title;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setFragmentData(SpotsFragmentData fragmentData) {
        this.fragmentData = fragmentData;
    }

    public SpotsFragmentData getFragmentData() {
        return fragmentData;
    }

    public void setNumColumns(int columns) {
        numColumns = columns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    boolean uiInitializedFlag = false;
    boolean dataInitializedFlag = false;


    public boolean wasDataInitialized() {
        return dataInitializedFlag;
    }

    public void dataInitialized() {
        dataInitializedFlag = true;
    }

    public boolean wasUIInitialized() {
        return uiInitializedFlag;
    }

    public void uiInitialized() {
        uiInitializedFlag = true;
    }

    public int getBkColor() {
        return bkColor;
    }
}
