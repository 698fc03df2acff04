/*
 * Gives the app's versionName from the package manager. getInstance wraps the given Context in a
 * new object on every call, so nothing is cached between calls.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's information as the SDK reports it.
 */
public class SystemInformation {
    private final Context context;

    private SystemInformation(Context context) {
        this.context = context;
    }

    public static SystemInformation getInstance(Context context) {
        return new SystemInformation(context);
    }

    /**
     * @return the app's versionName, "" when it has none
     */
    public String getAppVersionName() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
