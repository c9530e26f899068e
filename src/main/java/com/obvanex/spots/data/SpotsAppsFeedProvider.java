/*
 * Builds the apps feed by merging a downloaded gallery of app entries with the device's installed
 * apps into a new SpotsFeedData, scoring each record from recent-task history stored in the
 * appsScore table. Setup runs in stages: prepareData requests the blacklist, and initData loads
 * stored scores, ranks recent tasks, asks for installed apps and the gallery, then schedules a
 * delayed refresh. Processing needs both mAndroidApps and galleryData, so androidAppsAvailable and
 * onSpotGalleryReady each post ProcessAppsRunnable only when the other has already arrived.
 * mAppsScore mirrors appsScore, and each score change is written to the table as well.
 */
package com.obvanex.spots.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.obvanex.android.utils.AndroidEventListener;
import com.obvanex.android.utils.AppsDataEvent;
import com.obvanex.android.utils.GetAndroidAppsCallback;
import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.remote_resources.SpotsRemoteResources;
import com.obvanex.spots.util.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import unnamed.AppBlacklistCallback;
import unnamed.AppScoreData;
import unnamed.AppsFeedEventListener;
import unnamed.GalleryResourceCallback;
import unnamed.ProcessAppsRunnable;
import unnamed.RecentAppsRefreshRunnable;
import unnamed.ScoreComparator;

public class SpotsAppsFeedProvider extends SpotsFeedProvider implements GetAndroidAppsCallback {
    /**
     * Installed apps keyed by package name; null until androidAppsAvailable, and processApps and
     * processAppEvent dereference it, so they must not run before then.
     */
    private HashMap<String, AndroidAppData> mAndroidApps;

    /**
     * Score and priority per package name, loaded from appsScore in initData and kept in step with
     * the table by addScore and the priority reset.
     */
    HashMap<String, SpotItemScoreData> mAppsScore = new HashMap<String, SpotItemScoreData>();

    /**
     * Null until onSpotGalleryReady, and its presence gates every post of ProcessAppsRunnable.
     */
    private SpotsGalleryData galleryData;

    private Runnable refreshRunnable;

    /**
     * Type priorities 0 to 3; processRecentApps gives the three most recent apps 6, 5 and 4, above
     * all of these, and stores 0 for the rest so the type priority applies.
     */
    public static final int APP_ITEM_BASE_PRIORITY = 0;
    public static final int WEB_APP_PRIORITY = APP_ITEM_BASE_PRIORITY + 1;
    public static final int NOT_INSTALLED_APP_PRIORITY = APP_ITEM_BASE_PRIORITY + 2;
    public static final int INSTALLED_APP_PRIORITY = APP_ITEM_BASE_PRIORITY + 3;

    /**
     * Background for installed apps the gallery does not cover, read in prepareData.
     */
    private int appColor = 0;

    PackageManager packageManager;

    private Random random;

    /**
     * Must be non-null when processRecentApps runs; with a null remote set shouldSyncRemotely is
     * false for every package, so every recent task is skipped.
     */
    public SpotsAppBlacklist appBlacklist;

    /**
     * Installed packages that already got a record from the gallery in the current processApps
     * pass; cleared at the start of each pass.
     */
    private Set<String> installedPackages = new HashSet<String>();

    // Rankings of the latest list of recent tasks
    // This is used to verify whether the list hasn't changed
    // before recalculating all apps' rank
    HashMap<String, Integer> mRecentTaskRanks = new HashMap<String, Integer>();

    /**
     * Created in initData but registered for AppsDataEvent only in androidAppsAvailable; destroy
     * unregisters it.
     */
    private AndroidEventListener<AppsDataEvent> mAppsEventListener;

    // Accessor for the periodic refresh runnable
    public static Runnable getRefreshRunnable(SpotsAppsFeedProvider provider) {
        // Null until initData has called scheduleRefresh.
        return provider.refreshRunnable;
    }

    protected SpotsAppsFeedProvider(){
        packageManager = SpotsApp.get().getPackageManager();
        random = new Random();
    }

    @Override
    public void destroy() {
        // Cancels the delayed refresh if it has not run yet and stops app events.
        SpotsBackgroundThread.removePost(refreshRunnable);
        SpotsDataManager.removeAndroidEventListener(mAppsEventListener, AppsDataEvent.class);
    }

    @Override
    public void prepareData(){
        appColor = SpotsApp.getResourceColor(R.color.gray_9);

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "prepareData start");
        // The blacklist arrives asynchronously through AppBlacklistCallback.
        SpotsRemoteResources.getResource("apps_blacklist", new AppBlacklistCallback(this));
    }

    public void initData(){
        // Scores must be loaded before processRecentApps, which resets and adds to them;
        // loadScores also creates the table on first run.
        mAppsScore = loadScores();
        printScores();
        processRecentApps();

        // The listener must exist before getInstalledAppIds, because androidAppsAvailable
        // registers it.
        mAppsEventListener = new AppsFeedEventListener(this);


        // Installed apps arrive through androidAppsAvailable and the gallery through
        // onSpotGalleryReady; whichever comes second starts processing.
        SpotsDataManager.getInstalledAppIds(this);
        SpotsRemoteResources.getResource("gallery", new GalleryResourceCallback(this));
        scheduleRefresh();
    }

    public void processAppEvent(ArrayList<AndroidAppData> apps) {
        // Go over Android apps and update our dataset
        for (AndroidAppData app: apps) {
            // A known app is kept as is unless the event marks it uninstalled; an unknown app is
            // added only when installed, so an uninstall event for an unknown app is ignored.
            if (mAndroidApps.containsKey(app.getPackageName())){
                // If in our data, only if uninstalled, we want to remove it
                if (!app.isInstalled()) {
                    mAndroidApps.remove(app.getPackageName());
                }
                continue;

            }

            // App not in our data -> add it, unless the event is its removal
            if (app.isInstalled()) {
                mAndroidApps.put(app.getPackageName(), app);
            }
        }


        // Without the gallery the updated map waits until onSpotGalleryReady posts processing.
        if (galleryData != null) {
            // Gallery data is already downloaded
            SpotsBackgroundThread.post(new ProcessAppsRunnable(this));
        }
    }

    private void scheduleRefresh() {
        refreshRunnable =new RecentAppsRefreshRunnable(this);
        // Posts RecentAppsRefreshRunnable once, after 600000 ms (ten minutes), on the background
        // thread.
        SpotsBackgroundThread.postDelayed(refreshRunnable, 600000);
    }


    /**
     *      Rank apps based on their order in recent tasks
   *       The most recent apps will get higher priority
      */
    public void processRecentApps() {
        ActivityManager activityManager = (ActivityManager)SpotsApp.getService(Context.ACTIVITY_SERVICE);
        // Up to 20 recent tasks; a task's position among the non-blocked ones is its rank.
        List<RecentTaskInfo> appsList = activityManager.getRecentTasks(20, 0);

        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "Loop over recent tasks (" + appsList.size() + ")");

        // Compare the list of recent apps with the previous ranks
        // to determine if a list change has occurred
        boolean isChanged = false;
        // With no stored ranks, as on the first call, the list counts as changed. Otherwise each
        // non-blocked task must keep its stored rank: if the app stored at rank 0 now comes
        // second, its rank 1 differs and a change is flagged.
        if (mRecentTaskRanks.isEmpty()) {
            isChanged = true;
        } else {
            int rank = 0;
            for (int i = 0; i < appsList.size(); i++) {
                RecentTaskInfo task = appsList.get(i);
                String destPackage = task.baseIntent.getComponent().getPackageName();
                // Blocked apps are skipped without advancing rank, the same way ranks are assigned
                // below, so both loops agree.
                if (!appBlacklist.shouldSyncRemotely(destPackage)){
                    // Blocked app
                    continue;
                }
                if (!mRecentTaskRanks.containsKey(destPackage) || rank != mRecentTaskRanks.get(destPackage) ) {
                    // either a new app or a change in the rank of one of the previous apps
                    isChanged = true;
                }
                rank++;
            }
        }

        if (!isChanged) {
           LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "processRecentApps - No change found");
           return;
        }


        // we will record the new list for future comparison
        HashMap<String, Integer> newTaskRanks = new HashMap<String, Integer>();
        // Every update and insert below runs in this one transaction, which both branches at the
        // end commit.
        SpotsDB.beginTransaction();

        // Reset all top priorities before updating; 0 gives the record its type's priority back
        for (String appId: mAppsScore.keySet()) {
            SpotItemScoreData appData = mAppsScore.get(appId);
                // Only priorities above INSTALLED_APP_PRIORITY, the 4 to 6 from a previous
                // ranking, are cleared, so the top three come from the current list alone.
                if (appData.priority > INSTALLED_APP_PRIORITY) {
                    appData.priority = 0;
                    updateScore(appId, appData);
                }
            }



            // assign fixed scores according to the rank of recent apps
            int rank = 0;
            for (int i = 0; i < appsList.size(); i++) {
                RecentTaskInfo task = appsList.get(i);
                String destPackage = task.baseIntent.getComponent().getPackageName();

                if (!appBlacklist.shouldSyncRemotely(destPackage)){
                    LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "Skipping blacklisted app: " + destPackage);
                    continue;
                }
                // The score added reflects the relative rank
                int score = 20 - rank;
                int priority = ((rank < 3) ? 6 - rank : 0);
                addScore(destPackage, score, priority);
                newTaskRanks.put(destPackage, rank);
                rank++;
            }
            // Replaced only after a detected change, so the next call compares against this list.
            mRecentTaskRanks = newTaskRanks;

            // The scores are kept either way, as mAppsScore already holds them; processing is
            // posted only when gallery data is present.
            if (mAndroidApps != null && galleryData != null) {
                // Both branches commit; only the post of ProcessAppsRunnable depends on having
                // both the app map and the gallery.
                SpotsDB.endTransaction(true);
                SpotsBackgroundThread.post(new ProcessAppsRunnable(this));
            } else {
               LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "processRecentApps - No change found");
                SpotsDB.endTransaction(true);
            }
    }

    /**
     * A known package gets the score added and the priority overwritten; an unknown one is
     * inserted with the given values, keeping mAppsScore and appsScore in step.
     */
    private void addScore(String packageName, int score, int priority) {
        if (mAppsScore.containsKey(packageName)) {
            SpotItemScoreData data = mAppsScore.get(packageName);
            data.score += score;
            data.priority = priority;
            updateScore(packageName, data);
        } else {
            SpotItemScoreData data = new SpotItemScoreData(score, priority);
            mAppsScore.put(packageName, data);
            insertScore(packageName, data);
        }
    }

    private void insertScore(String packageName, SpotItemScoreData data) {
        ContentValues values = new ContentValues();
        values.put("appId", packageName);
        values.put("score", data.score);
        values.put("priority", data.priority);
        SpotsDB.insertRecord("appsScore", values);
    }

    private void updateScore(String packageName, SpotItemScoreData data) {
        ContentValues values = new ContentValues();
        values.put("score", data.score);
        values.put("priority", data.priority);
        // Matches the row by appId, the primary key; a package missing from the table changes no
        // row.
        SpotsDB.updateRecord("appsScore", values, "appId = ?", new String[] {packageName});
    }

    private HashMap<String, SpotItemScoreData> loadScores() {
        HashMap<String, SpotItemScoreData> map = new HashMap<String, SpotItemScoreData>();
        if (SpotsDB.isTableExists("appsScore")) {
            Cursor cur = SpotsDB.query("SELECT * FROM appsScore", null);
            while (cur.moveToNext()) {
                // Reads columns by position, relying on the order appId, score, priority set by
                // the CREATE statement below.
                map.put(cur.getString(0), new SpotItemScoreData(cur.getInt(1), cur.getInt(2)));
            }
            cur.close();
        } else {
            // First run: creates an empty table and returns an empty map.
            SpotsDB.exec("CREATE TABLE appsScore (appId TEXT PRIMARY KEY NOT NULL, "
            + "score INTEGER NOT NULL,"
            + "priority INTEGER NOT NULL);");
        }
        return map;
    }

    /**
     * Needs galleryData and mAndroidApps to be non-null; it builds a new mData instead of updating
     * the old one.
     */
    public void processApps() {

        LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "processApps start");
        printScores();
        installedPackages.clear();
        mData = new SpotsFeedData();

        HashMap<String, SpotsGalleryItem> galleryItems = galleryData.getItems();

        // Gallery data
        for( String key : galleryItems.keySet() ) {
            SpotsGalleryItem galleryItem = galleryItems.get(key);
            if (galleryItem.getCategories() == null || TextUtils.isEmpty(galleryItem.getDescription())) {
                // Skip items without categories or description
                continue;
            }
            // The image path comes from the gallery key, not the package name.
            String imageUrl = "assets://gallery_" + key + ".png";
            SpotsFeedRecord appItem = new SpotsFeedRecord(galleryItem.title, imageUrl, null);

            int priority;
            String action, data, category_string;
            String pkgName = galleryItem.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                if (mAndroidApps.containsKey(pkgName)) {
                    //Installed app
                    data = "package://" + pkgName;
                    priority = INSTALLED_APP_PRIORITY;
                    category_string = "open";
                    action = null;
                    installedPackages.add(pkgName);
                } else {
                    // Non installed app
                    action = Intent.ACTION_VIEW;
                    data = "market://details?id=" + pkgName;
                    priority = NOT_INSTALLED_APP_PRIORITY;
                    category_string = "market";
                }

            } else {
                // No package name means this is a web app
                action = Intent.ACTION_VIEW;
                data = "http://" + galleryItem.getDefaultUrl();
                priority = WEB_APP_PRIORITY;
                category_string = "web";
            }
            appItem.setPriority(priority);
            appItem.addAction(new SpotsFeedAction(category_string, action, data, R.drawable.ic_spot_placeholder, 0));

            // Random background shade
            int colorHSV = Color.HSVToColor(new float[] {30f, (float)(60 + random.nextInt(40)) * 0.01f, 1f});
            appItem.setBkColor(colorHSV);
            // A stored score, and a stored non-zero priority, override the values set above.
            addAppRecord(pkgName, appItem);

        }

        //Android installed apps
        for( String key : mAndroidApps.keySet() ) {
            // Packages already recorded from the gallery are skipped, so each installed package
            // gets one record.
            if (installedPackages.contains(key)) {
                continue;
            }
            String name = null;
            try {
                // getApplicationInfo throws when the package is gone, for example uninstalled
                // since the map was built, and the catch skips that app.
                ApplicationInfo packageInfo = packageManager.getApplicationInfo(key, PackageManager.GET_META_DATA );
                if (packageInfo != null) {
                    //Take this app as candidate
                    String imageUrl = "app_icon://" + key;
                    name = packageManager.getApplicationLabel(packageInfo).toString();
                    SpotsFeedRecord appItem = new SpotsFeedRecord(name, imageUrl, null);
                    appItem.centerInside();
                    appItem.setBkColor(appColor);
                    
                    //Action
                    String action_string = "open";
                    String data = "package://" + key;

                    SpotsFeedAction action = new SpotsFeedAction(action_string, null, data, R.drawable.ic_spot_placeholder, 0);
                    appItem.addAction(action);
                    appItem.setPriority(INSTALLED_APP_PRIORITY);
                    addAppRecord(key, appItem);
                }
            } catch (Exception e) {
                continue;
            }

        }

        // Sorting runs once all records are added, and dataReady is set before listeners are sent
        // the data.
        sortData();
        // finally, notify listeners
        dataReady = true;
        sendDataToListeners();
    }

    // Used for debugging purposes
    private void printScores() {
        // Only packages with a positive score are logged, in the order ScoreComparator gives.
        Set<String> appIds = mAppsScore.keySet();
        ArrayList<AppScoreData> appsData = new ArrayList<AppScoreData>();
        for (String appId: appIds) {
            SpotItemScoreData data = mAppsScore.get(appId);
            if (data.score > 0)
            appsData.add(new AppScoreData(this, appId, data.score, data.priority));
        }

        Collections.sort(appsData, new ScoreComparator(this));
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "Printing current score before processing apps:");
        for (AppScoreData appData: appsData) {
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_APPS_SPOT, "SpotsAppsFeedProvider", "___ "+ appData.packageName + ": p: "+ appData.priority+ " s: "+ appData.score);
        }
    }

    /**
     * Every app record passes through here: type APP, score from mAppsScore (0 when absent), and
     * the stored priority only when non-zero, so 0 keeps the type priority; stored priority 6
     * lifts an installed app above 3.
     */
    private void addAppRecord(String packageName, SpotsFeedRecord appItem){
        appItem.setType(SpotsFeedRecordType.APP);
        appItem.setDefaultIconResId(R.drawable.ic_spot_placeholder);
        //Set score and priority
        SpotItemScoreData scoreData = mAppsScore.get(packageName);
        int score = 0;
        if (scoreData != null) {
            score = scoreData.score;
        }
        appItem.setScore(score);
        if (scoreData != null) {
            if (scoreData.priority != 0) {
                appItem.setPriority(scoreData.priority);
            }
        }
        mData.addRecord(appItem);
    }

    /* Android apps events */
    @Override
    public void androidAppsAvailable(HashMap<String, AndroidAppData> apps) {
        mAndroidApps = apps;
        // The listener is registered only once the map exists, since processAppEvent writes into
        // it.
        SpotsDataManager.addAndroidEventListener(mAppsEventListener, AppsDataEvent.class);
        if (galleryData != null) {
            //Process stuff
            SpotsBackgroundThread.post(new ProcessAppsRunnable(this));
        }
    }

    /**
     * A null app map means the app list has not arrived yet; androidAppsAvailable then starts
     * processing.
     */
    public void onSpotGalleryReady (SpotsGalleryData aData){
        galleryData = aData;
        // Whichever of this and androidAppsAvailable runs second posts processing.
        if (mAndroidApps != null){
            SpotsBackgroundThread.post(new ProcessAppsRunnable(this));
        }
    }
}
