package com.obvanex.spots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Base activity that creates the analytics tracker and fragment manager in onCreate; both are null
 * before it runs.
 */
public class BaseSpotsActivity extends FragmentActivity {

    protected GoogleAnalytics mGaInstance;
    public Tracker mGaTracker;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker("UA-00000000-0");
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker's start and stop calls are paired with this activity's onStart and onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Adds the fragment to the container without removing fragments already there.
     */
    protected void addFragment(int container, Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container, fragment, tag);
        transaction.commit();
    }

    public Tracker getGATracker() {
        return mGaTracker;
    }

}
