/*
 * Drives the bridge from a script instead of from Unity. Class setup starts a local ConfigServer
 * on the port and data file named by system properties, and run() replays the script line by line.
 * call() matches each line to a static method of VALDARIXPlug or Vibrator_as by simple class name,
 * method name and argument count, and convert() turns the words into argument values. After each
 * line the main looper is idled so that posted work and Volley replies run; "wait" lets real time
 * pass while doing the same.
 */
package com.valdarix.plug.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.symelor.vibrator_as.Vibrator_as;
import com.unity3d.player.UnityPlayer;

import configserver.ConfigServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The start command's example: Robolectric starts the app as Android does, and this plays Unity's
 * part. It reads the calls file named by -Dcalls (one "Class.method arg..." a line, or "wait ms")
 * and calls each static method by name, as Unity's AndroidJavaClass.CallStatic does, against the
 * config server stand-in serving the data file named by -Dconfig.data at the app's config host.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Only these classes can be named in the calls file; any other name prints the no-such-method
     * line.
     */
    private static final List<Class<?>> UNITY_CALLS = Arrays.asList(VALDARIXPlug.class, Vibrator_as.class);
    private static ConfigServer server;

    @BeforeClass
    public static void startConfigServer() throws IOException {
        // The port of config.host becomes the server's loopback port, so it must match the
        // manifest's CONFIG_HOST for the app's requests to arrive here.
        server = ConfigServer.start(System.getProperty("config.host"), System.getProperty("config.data"));
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getGameActivity and any other bridge code that reads currentActivity see this Activity,
        // as they would see the game's.
        UnityPlayer.currentActivity = activity;
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits into one empty word, and lines starting with # are comments;
            // both are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("wait")) {
                // A missing or non-numeric wait time throws and ends the run, unlike a failing
                // call, which is only printed.
                waitWithMainLooper(Long.parseLong(words[1]));
                continue;
            }
            // Sampled before the call, so only a vibration that this line started is reported.
            boolean wasVibrating = vibrator.isVibrating();
            try {
                call(words, activity);
            } catch (Exception e) {
                System.out.println(line + " failed: " + e);
            }
            if (!wasVibrating && vibrator.isVibrating()) {
                System.out.println("device vibrator: vibrating for " + vibrator.getMilliseconds() + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the static method of that name whose arguments fit; a Context parameter gets the Activity. */
    private static void call(String[] words, Activity activity) throws Exception {
        // The words after Class.method; for example, "Vibrator_as.getVibrator 300" gives ["300"].
        List<String> args = Arrays.asList(words).subList(1, words.length);
        for (Class<?> type : UNITY_CALLS) {
            for (Method method : type.getMethods()) {
                if (!Modifier.isStatic(method.getModifiers())
                        || !words[0].equals(type.getSimpleName() + "." + method.getName())) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                Object[] values = new Object[parameters.length];
                int next = 0;
                // Context parameters take no word from the line, so for getVibrator the Activity
                // is passed first and the single word 300 goes to the next parameter.
                for (int i = 0; i < parameters.length; i++) {
                    if (Context.class.isAssignableFrom(parameters[i])) {
                        values[i] = activity;
                    } else if (next < args.size()) {
                        // A word that does not parse as the int or long this overload wants throws
                        // out of call, instead of trying other overloads.
                        values[i] = convert(args.get(next++), parameters[i]);
                    } else {
                        // -1 marks too few words, so the check below fails for this overload and
                        // the search goes on.
                        next = -1;
                        break;
                    }
                }
                // The count must match exactly: extra words leave next below args.size(), and this
                // overload is skipped.
                if (next == args.size()) {
                    Object result = method.invoke(null, values);
                    System.out.println(words[0] + " " + args + " -> "
                            + (method.getReturnType() == void.class ? "(void)" : String.valueOf(result)));
                    return;
                }
            }
        }
        System.out.println(words[0] + ": no such method for " + args.size() + " argument(s)");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        // Any other type gets the word as a String, so a parameter of another type, such as
        // double, makes invoke throw IllegalArgumentException. parseBoolean never throws: anything
        // but "true" in any case gives false.
        return arg;
    }

    /** Lets time pass as a game does between calls, running the main looper where replies arrive. */
    private static void waitWithMainLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Idles every 10 ms instead of sleeping the whole time, so replies that arrive during the
        // wait are handled promptly.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
