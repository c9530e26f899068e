/*
 * Carries one batch of apps that were installed or removed as an Android event; the list passed in
 * is kept and returned as is.
 */
package com.obvanex.android.utils;

import com.obvanex.spots.data.AndroidAppData;

import java.util.ArrayList;

/**
 * Apps just installed (isInstalled true) or removed (isInstalled false).
 */
public class AppsDataEvent extends AndroidEvent
{
    private ArrayList<AndroidAppData> apps;

    public AppsDataEvent(ArrayList<AndroidAppData> apps)
    {
        this.apps = apps;
    }

    public ArrayList<AndroidAppData> getApps()
    {
        return apps;
    }
}
