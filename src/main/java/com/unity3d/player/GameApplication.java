/*
 * Runs once as the process starts, before any Activity. It reads the manifest's meta-data, fills
 * the static builder with the id, the channel, the host and the debuggable flag, and starts the
 * online config client with it.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

/**
 * The app's start: builds the online config settings from the manifest's meta-data and starts the
 * online config client. Unity's bridge (VALDARIXPlug) sets the SDK fields on {@link #builder}.
 */
public class GameApplication extends Application {
    /**
     * Null until onCreate has run; after that, every reader in the process shares this one object.
     */
    public static DBTOnlineConfigAgent.Builder builder;

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle metaData = null;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no meta-data at all, an empty Bundle lets each getString below give null instead of
        // throwing.
        if (metaData == null) {
            metaData = new Bundle();
        }
        String hostUrl = metaData.getString("CONFIG_HOST");
        builder = new DBTOnlineConfigAgent.Builder(this)
                .setDbtId(metaData.getString("DBT_ID"))
                .setChannel(metaData.getString("CHANNEL"))
                .setHostUrl(TextUtils.isEmpty(hostUrl) ? null : hostUrl)
                .setIsDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        DBTOnlineConfigAgent.init(builder);
    }
}
