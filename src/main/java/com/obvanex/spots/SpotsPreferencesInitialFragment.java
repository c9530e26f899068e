package com.obvanex.spots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SpotsPreferencesInitialFragment extends Fragment {

    private SpotsPreferencesActivity activity;

    // Used when the system rebuilds the fragment, e.g. after a rotation.
    public SpotsPreferencesInitialFragment() {
    }

    public SpotsPreferencesInitialFragment(SpotsPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Builds a new view from the activity it is attached to; nothing is inflated here.
        return new SpotsPreferencesInitialView(getActivity());
    }

}
