/*
 * Tests the online config client end to end against a local ConfigServer at the manifest's host,
 * serving remote-config.json. Before each test the in-memory params are cleared through
 * reflection, while the fetch that GameApplication's onCreate started is left to finish. await
 * idles the main looper until the reply has been handled.
 */
package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valdarix.plug.unity.VALDARIXPlug;

import configserver.ConfigServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app fetches its config at start from the server stand-in at the manifest's host. */
@RunWith(RobolectricTestRunner.class)
public class DBTOnlineConfigAgentTest {
    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ConfigServer.start(System.getProperty("config.host"), "src/test/resources/remote-config.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** As in a new process: no params in memory. */
    @Before
    public void forgetParamsInMemory() throws Exception {
        Field allParamsMap = DBTOnlineConfigNew.class.getDeclaredField("allParamsMap");
        allParamsMap.setAccessible(true);
        allParamsMap.set(DBTOnlineConfigNew.instance(), null);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds or 10 s pass. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s limit; the assert after the loop fails the
        // test if time runs out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void fetchedParamsAreServedByKey() throws Exception {
        // No fetch is started here: ad_switch must come from the request that GameApplication's
        // onCreate sent at start.
        await(() -> "1".equals(VALDARIXPlug.getOnlineParamByKey("ad_switch")));
        assertEquals("", VALDARIXPlug.getOnlineParamByKey("no_such_key"));
    }

    @Test
    public void aReplyWithAnotherCodeKeepsTheParamsHeldBefore() throws Exception {
        DBTOnlineConfigNew client = DBTOnlineConfigNew.instance();
        // Waiting for isRequestIng to clear keeps the start fetch from overlapping the request
        // below.
        await(() -> "1".equals(DBTOnlineConfigAgent.getConfigParams("ad_switch")) && !client.isRequestIng);
        int unknownIdReplies = server.answered(ConfigServer.UNKNOWN_ID);
        // The server's data has no entry for this id, so it answers with code UNKNOWN_ID.
        client.updateOnlineConfig("no_such_id", "", "");
        // The server's counter shows that the reply was sent; comparing it with the count taken
        // before means only a new reply ends the wait.
        await(() -> server.answered(ConfigServer.UNKNOWN_ID) > unknownIdReplies && !client.isRequestIng);
        assertEquals("1", DBTOnlineConfigAgent.getConfigParams("ad_switch"));
    }

    @Test
    public void paramsKeptInSharedPreferencesServeWhenNoneAreInMemory() {
        // commit writes synchronously, so the lookup on the next line sees the value; with no
        // params in memory, the client answers from this stored JSON.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(DBTOnlineConfigNew.ONLINE_SP_KEY_NAME, Context.MODE_PRIVATE).edit()
                .putString(DBTOnlineConfigNew.ONLINE_SP_KEY_JSON, "{\"kept_key\":\"kept\"}").commit();
        assertEquals("kept", DBTOnlineConfigAgent.getConfigParams("kept_key"));
    }
}
