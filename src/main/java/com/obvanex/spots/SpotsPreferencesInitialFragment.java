package com.obvanex.spots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SpotsPreferencesInitialFragment extends Fragment {

    private SpotsPreferencesActivity activity;

    public SpotsPreferencesInitialFragment(SpotsPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Builds a new view from the activity given at construction; nothing is inflated here.
        return new SpotsPreferencesInitialView(activity);
    }

}
