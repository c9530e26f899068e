package com.obvanex.spots.ui;

/**
 * Called once every feed provider has delivered unfiltered data.
 */
public interface CustomLauncherFragmentEx$LauncherDataReadyListener {
        void onLauncherDataReady();
    }
