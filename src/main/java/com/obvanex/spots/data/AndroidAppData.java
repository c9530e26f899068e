/*
 * Record of one app, with its fields set in the constructor and read through getters.
 */
package com.obvanex.spots.data;

/**
 * One app the launcher can open. installed is false when the app was just removed; installTime is
 * the first install time in ms (0 when removed). The package name is the app's unique id.
 */
public class AndroidAppData {
    String packageName;
    boolean installed;
    long installTime;

    public AndroidAppData(String packageName, boolean installed, long installTime) {
        this.packageName = packageName;
        this.installed = installed;
        this.installTime = installTime;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the same value as getPackageName, so entries for the same package share one id.
     */
    public String getUniqueId() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }

    public long getInstallTime() {
        return installTime;
    }
}
