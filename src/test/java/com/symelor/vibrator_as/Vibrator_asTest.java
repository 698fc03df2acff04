/*
 * A Robolectric test that starts an Activity, asks Vibrator_as.getVibrator to vibrate for 300 ms
 * through it, then checks through the shadow of the system Vibrator that vibration started with
 * that length.
 */
package com.symelor.vibrator_as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class Vibrator_asTest {

    @Test
    public void vibratesTheDeviceForTheGivenMilliseconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vibrator_as.getVibrator(activity, 300);
        // The shadow records what the code asked of the system service, with no device needed.
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
    }
}
