/*
 * Robolectric tests of the Unity bridge VALDARIXPlug, run in the app that the manifest describes.
 * They cover the config builder that GameApplication makes at start, the Activity Unity exposes,
 * the device id and version name, the logged event record, the fixed answers of entry points, and
 * the callbacks that reach Unity. All of them rely on GameApplication.onCreate having filled
 * GameApplication.builder before the test body runs.
 */
package com.valdarix.plug.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.GameApplication;
import com.unity3d.player.UnityPlayer;
import com.weltaria.common.standalone.NDStatisticLib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VALDARIXPlugTest {

    @Test
    public void startBuildsTheConfigBuilderFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the manifest's Application class and runs its onCreate for each test,
        // so builder comes from this test's fresh application.
        assertTrue(app instanceof GameApplication);
        assertSame(app, GameApplication.builder.getCtx());
        // These values come from the manifest's meta-data: DBT_ID, CHANNEL, and a CONFIG_HOST
        // equal to the config.host system property.
        assertEquals("vx_game_01", GameApplication.builder.getDbtId());
        assertEquals("GP", GameApplication.builder.getChannel());
        assertEquals(System.getProperty("config.host"), GameApplication.builder.getHostUrl());
    }

    @Test
    public void sdkSettingsReachTheConfigBuilder() {
        VALDARIXPlug.setAfSource("organic");
        VALDARIXPlug.setAfCampaign("spring");
        VALDARIXPlug.setChannelAB("B");
        VALDARIXPlug.setOriChannel("ori_store");
        // The builder has no getters for afSource, afCampaign or channelAB, so only oriChannel's
        // arrival is checked.
        assertEquals("ori_store", GameApplication.builder.getOriChannel());
    }

    @Test
    public void gameActivityIsUnitysCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        assertSame(activity, VALDARIXPlug.getGameActivity());
    }

    @Test
    public void deviceIdIsKeptAndVersionNameIsTheManifests() {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = VALDARIXPlug.getDeviceId(app);
        assertFalse(deviceId.isEmpty());
        // The second call must read back the stored id instead of making a new UUID.
        assertEquals(deviceId, VALDARIXPlug.getDeviceId(app));
        assertEquals("1.0.3", VALDARIXPlug.getAppVersionName(app));
    }

    @Test
    public void eventIsRecordedWithItsPropertiesAndTheUsers() {
        VALDARIXPlug.setUserProperty("vip", "3");
        VALDARIXPlug.flushCurrentUserInfo("{\"level\":7}");
        VALDARIXPlug.onNewEvent("level_start", "{\"stage\":2}");
        // ShadowLog keeps the Log calls; the last record under this tag is the one onEvent just
        // wrote.
        List<ShadowLog.LogItem> records = ShadowLog.getLogsForTag(NDStatisticLib.TAG);
        JsonObject record = JsonParser.parseString(records.get(records.size() - 1).msg).getAsJsonObject();
        assertEquals("level_start", record.get("event").getAsString());
        // The properties text was parsed as JSON, so stage is the number 2 and not a string.
        assertEquals(2, record.getAsJsonObject("properties").get("stage").getAsInt());
        assertEquals("3", record.getAsJsonObject("user_properties").get("vip").getAsString());
        assertEquals(7, record.getAsJsonObject("user_data").get("level").getAsInt());
    }

    @Test
    public void emptyAndFixedEntryPointsKeepTheirAnswers() {
        // These calls only have to return without throwing.
        VALDARIXPlug.initVALDARIX(false, false, false, false, false);
        VALDARIXPlug.login();
        VALDARIXPlug.showBanner(1);
        VALDARIXPlug.buyProduct("{}", "uid");
        assertEquals("", VALDARIXPlug.getAppChannel());
        assertEquals("GP", VALDARIXPlug.getChannel());
        assertEquals(0, VALDARIXPlug.getABChannelId());
        assertFalse(VALDARIXPlug.isVideoReady());
        assertEquals("", VALDARIXPlug.getLoginUserInfo());
    }

    @Test
    public void everyCallbackReachesVALDARIXManagerUnderItsOwnName() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        List<String> callbacks = new ArrayList<>();
        // Callbacks report through UnityPlayer.UnitySendMessage, which prints, so System.out is
        // captured to see each message.
        System.setOut(new PrintStream(printed, true));
        try {
            for (Method method : VALDARIXPlug.class.getDeclaredMethods()) {
                if (method.getName().endsWith("Callback")) {
                    // Every declared method whose name ends in Callback is called with one String
                    // argument; a callback with any other signature makes invoke throw.
                    method.invoke(null, "msg-" + method.getName());
                    callbacks.add(method.getName());
                }
            }
        } finally {
            // Restored in finally, so a failing invoke does not leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        // Adding or removing a ...Callback method changes this count and fails the test.
        assertEquals(24, callbacks.size());
        for (String callback : callbacks) {
            assertTrue(callback, printed.toString().contains("VALDARIXManager." + callback + "(msg-" + callback + ")"));
        }
    }
}
