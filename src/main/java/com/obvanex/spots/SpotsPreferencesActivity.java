/*
 * Shows the settings screen. It inflates its layout, shrinks the settings button to 75 percent on
 * both axes, records a settings-click analytics event and places the initial preferences fragment
 * in its container under a fixed tag.
 */
package com.obvanex.spots;

import android.os.Bundle;
import android.widget.ImageView;

import com.obvanex.spots.analytics.AnalyticsUtil;
import com.nineoldandroids.view.ViewHelper;

public class SpotsPreferencesActivity extends BaseSpotsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spots_preferences);

        ImageView settingsImageView = (ImageView) findViewById(R.id.settingsButton);
        ViewHelper.setScaleX(settingsImageView, 0.75f);
        ViewHelper.setScaleY(settingsImageView, 0.75f);

        AnalyticsUtil.trackEvent(mGaTracker, "Settings", "Click");

        String initialPrefTag = "tagInitialPref";
        SpotsPreferencesInitialFragment initialFragment = new SpotsPreferencesInitialFragment(this);
        addFragment(R.id.preferencesContainer, initialFragment, initialPrefTag);

    }

}
