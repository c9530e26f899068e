/*
 * Lists the launchable apps on demand and reports single installs and removals as events. init
 * registers a receiver for package added and removed broadcasts and destroy unregisters it with
 * the same context; the receiver forwards each intent to onPackageChanged. getInstalledAppIds and
 * the added path of onPackageChanged share the launcher intent and readInstalledApp, so either
 * path reports an app only if it has a MAIN/LAUNCHER activity. Updates are filtered out by the
 * replacing extra, so only real installs and uninstalls leave the provider.
 */
package com.obvanex.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.data.AndroidAppData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The apps the launcher can open (activities with MAIN and LAUNCHER). Installs and removals come
 * as an AppsDataEvent through SpotsDataManager.dispatchAndroidEvent.
 */
public class AndroidAppsDataProvider extends AndroidDataProvider
{
    /**
     * Set in init; destroy unregisters this same instance, so init must run first.
     */
    private BroadcastReceiver packageReceiver;

    @Override
    public void init(Context context)
    {
        super.init(context);

        packageReceiver = new PackageChangedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as their data, and a filter without a data
        // scheme matches only intents with no data, so without this line nothing would arrive.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    @Override
    public void destroy()
    {
        getContext().unregisterReceiver(packageReceiver);
        super.destroy();
    }

    /**
     * Answers on the caller's thread, before returning.
     */
    public void getInstalledAppIds(GetAndroidAppsCallback callback)
    {
        HashMap<String, AndroidAppData> apps = new HashMap<String, AndroidAppData>();
        PackageManager packageManager = getContext().getPackageManager();

        // queryIntentActivities returns one ResolveInfo per matching activity, not per package.
        for (ResolveInfo info : packageManager.queryIntentActivities(getLauncherIntent(), 0))
        {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities is listed once.
            if (!apps.containsKey(packageName))
            {
                apps.put(packageName, readInstalledApp(packageManager, packageName));
            }
        }

        // The map is keyed by package name; an empty map is still passed when no launcher activity
        // is found.
        callback.androidAppsAvailable(apps);
    }

    private void onPackageChanged(Intent intent)
    {
        // An update sends a removal and an addition, both replacing; the app stays installed.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
        {
            return;
        }

        // For data "package:com.example.app" the scheme-specific part is "com.example.app".
        String packageName = intent.getData().getSchemeSpecificPart();
        AndroidAppData app;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            PackageManager packageManager = getContext().getPackageManager();
            // Only apps the launcher can open count, as in getInstalledAppIds.
            if (packageManager.queryIntentActivities(getLauncherIntent().setPackage(packageName), 0).isEmpty())
            {
                return;
            }
            app = readInstalledApp(packageManager, packageName);
        }
        else
        {
            // A removed package can no longer be queried, so the removal carries only the name,
            // installed false and time 0.
            app = new AndroidAppData(packageName, false, 0);
        }

        ArrayList<AndroidAppData> apps = new ArrayList<AndroidAppData>();
        apps.add(app);
        // A one-element list, since the event takes a list.
        SpotsDataManager.dispatchAndroidEvent(new AppsDataEvent(apps));
    }

    private static Intent getLauncherIntent()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * If the package is gone by the time it is read, NameNotFoundException leaves installTime at 0
     * and the app is still reported as installed.
     */
    private static AndroidAppData readInstalledApp(PackageManager packageManager, String packageName)
    {
        long installTime = 0;
        try
        {
            installTime = packageManager.getPackageInfo(packageName, 0).firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e) {}

        return new AndroidAppData(packageName, true, installTime);
    }

    /**
     * Runs on the main thread; the event reaches its listeners on the background thread.
     */
    private static class PackageChangedReceiver extends BroadcastReceiver
    {
        final AndroidAppsDataProvider provider;

        PackageChangedReceiver(AndroidAppsDataProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            provider.onPackageChanged(intent);
        }
    }
}
