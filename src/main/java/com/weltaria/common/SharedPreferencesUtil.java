/*
 * Reads and writes longs and strings in one private preferences file, through a single shared
 * instance. Each call opens the file from the Context it is given, so any Context of the app
 * reaches the same values.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own values, kept in one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "DBT_SDK_SP";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setLong(Context context, String key, long value) {
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // getLong right after already sees the new value.
        getSp(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
