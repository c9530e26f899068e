/*
 * Builds the games feed from two asynchronous sources: the installed Android apps and a remote
 * "games" resource. prepareData starts both requests, and each callback stores its result in
 * shared state (androidApps or gamesData); the callback that finds the other result already
 * present posts a ProcessGamesRunnable holding this provider. processGames then turns each game
 * into a record with a single action that opens the installed app or links to its market page.
 */
package com.obvanex.spots.data;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.obvanex.android.utils.GetAndroidAppsCallback;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.games.SpotsGamesData;
import com.obvanex.spots.data.games.SpotsGamesItem;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;

import java.util.HashMap;
import java.util.Random;

import unnamed.GamesReadyCallback;
import unnamed.ProcessGamesRunnable;

public class SpotsGamesFeedProvider extends SpotsFeedProvider implements GetAndroidAppsCallback {

    private SpotsGamesData gamesData;
    private HashMap<String, AndroidAppData> androidApps = new HashMap<String, AndroidAppData>();
    private Random random = new Random();

    protected SpotsGamesFeedProvider() {
    }

    public void processGames() {
        mData = new SpotsFeedData();

        HashMap<String, SpotsGamesItem> data = gamesData.getItems();
        for (String gid : data.keySet()) {
            SpotsGamesItem it = data.get(gid);
            if (it.getCategories() != null) {
                String iconurl = "assets://game_" + gid + ".jpg";
                SpotsFeedAction action = createAction(it);
                if (action != null) {
                    SpotsFeedRecord rec = new SpotsFeedRecord(it.getTitle(), iconurl, null);
                    rec.addAction(action);
                    decorateRecord(rec);
                }
            }
        }
        // Marks the data ready only after every record has been added, then notifies listeners.
        dataReady = true;
        sendDataToListeners();
    }

    private SpotsFeedAction createAction(SpotsGamesItem it) {
        SpotsFeedAction action = null;
        String type, payload;
        String packageName = it.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            String androidAction = null;
            if (androidApps.containsKey(packageName)) {
                type = "open";
                payload = "package://" + packageName;
            } else {
                type = "market";
                payload = "market://details?id=" + packageName;
                androidAction = Intent.ACTION_VIEW;
            }
            action = new SpotsFeedAction(type, androidAction, payload, 0, 0);
        }
        return action;
    }

    @Override
    public void androidAppsAvailable(HashMap<String, AndroidAppData> androidApps) {
        // Replaces the installed-apps map; processing is posted here only if the games data has
        // already arrived, otherwise onSpotGamesReady posts it.
        this.androidApps = androidApps;
        if (gamesData != null) {
            SpotsApp.post(new ProcessGamesRunnable(this));
        }
    }

    @Override
    public void prepareData() {
        // Starts both requests and returns at once; results come back through androidAppsAvailable
        // and onSpotGamesReady.
        SpotsDataManager.getInstalledAppIds(this);
        SpotsRemoteResources.getResource("games", new GamesReadyCallback(this));
    }

    public void onSpotGamesReady(SpotsGamesData data) {
        gamesData = data;
        // An empty installed-apps map counts as not yet loaded, so nothing is posted until
        // androidAppsAvailable runs.
        if (!androidApps.isEmpty()) {
            SpotsApp.post(new ProcessGamesRunnable(this));
        }
    }

    private void decorateRecord(SpotsFeedRecord rec) {
        rec.setType(SpotsFeedRecordType.GAME);
        rec.setDefaultIconResId(R.drawable.game_default);
        float hue = 176;
        float sat = 0.8f;
        // Brightness is random between 0.60 and 0.79 (nextInt(20) gives 0 to 19, plus 60, times
        // 0.01) on a fixed hue of 176 and saturation 0.8, so game tiles vary in shade of one
        // colour.
        float val = ((float) (random.nextInt(20) + 60)) * 0.01f;
        rec.setBkColor(Color.HSVToColor(new float[]{hue, sat, val}));
        // Records reach the feed only here, so every added record carries the game decoration.
        mData.addRecord(rec);
    }
}
