/*
 * Static helpers that answer device and app facts. Three of them (the device id, the install
 * version and the first launch day) compute a value on first use and keep it in
 * SharedPreferencesUtil's file, so later calls and later runs give the same answer. Those three
 * are synchronized on the class, so two threads cannot both find the key missing and store
 * different values.
 */
package com.weltaria.common.standalone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.SharedPreferencesUtil;
import com.weltaria.common.newstatistic.SystemInformation;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device's and the app's facts that the SDK reports.
 */
public class ExtraUtils {
    private static final String KEY_DEVICE_ID = "DBT_DeviceIdKey";
    private static final String KEY_INSTALL_VERSION = "DBT_InstallVersionKey";
    private static final String KEY_FIRST_LAUNCH_DAY = "DBT_FirstLaunchDayKey";
    /**
     * Milliseconds in one day: 86,400,000.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * @return this install's device id, made once and kept
     */
    public static synchronized String getDeviceId(Context ctx) {
        String deviceId = SharedPreferencesUtil.getInstance().getString(ctx, KEY_DEVICE_ID, "");
        // A missing or empty stored id is replaced by a random UUID, so clearing the app's data
        // yields a new id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setString(ctx, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static long getFirstInstallTime(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package lookup fails.
            return 0L;
        }
    }

    /**
     * @return the versionName of the app's first run, kept from then on
     */
    public static synchronized String getInstallVersionName(Context ctx) {
        String installVersion = SharedPreferencesUtil.getInstance().getString(ctx, KEY_INSTALL_VERSION, "");
        if (TextUtils.isEmpty(installVersion)) {
            installVersion = SystemInformation.getInstance(ctx).getAppVersionName();
            SharedPreferencesUtil.getInstance().setString(ctx, KEY_INSTALL_VERSION, installVersion);
        }
        return installVersion;
    }

    public static String getOsTimeZone(Context ctx) {
        return TimeZone.getDefault().getID();
    }

    public static String getLocaleLanguageString(Context ctx) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return 1 on the first calendar day the app ran, counting the days since then
     */
    public static synchronized int getLauncherDays(Context ctx) {
        long now = System.currentTimeMillis();
        // Adds the zone's offset at this moment before dividing, so the day number changes at
        // local midnight and not at UTC midnight. For example, at 20:00 UTC in a +8 h zone the sum
        // passes the next multiple of DAY_MILLIS, so today is already the next day.
        long today = (now + TimeZone.getDefault().getOffset(now)) / DAY_MILLIS;
        long firstDay = SharedPreferencesUtil.getInstance().getLong(ctx, KEY_FIRST_LAUNCH_DAY, -1L);
        // -1 marks "never stored"; real day numbers counted from 1970 are positive.
        if (firstDay < 0) {
            firstDay = today;
            SharedPreferencesUtil.getInstance().setLong(ctx, KEY_FIRST_LAUNCH_DAY, today);
        }
        // For example, a first run on day 20000 and a call on day 20002 give 3; the first day
        // itself gives 1.
        return (int) (today - firstDay) + 1;
    }
}
