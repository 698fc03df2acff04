/*
 * Checks that getLauncherDays counts calendar days: 1 on the first call, then 3 after the clock
 * moves two days.
 */
package com.weltaria.common.standalone;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.weltaria.common.standalone") // its clock is Robolectric's
public class ExtraUtilsTest {

    /** The config request's is_new rests on this count. */
    @Test
    public void launcherDaysCountCalendarDaysFromTheFirstRun() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(1, ExtraUtils.getLauncherDays(ctx));
        // This works only because instrumenting the package makes System.currentTimeMillis in
        // ExtraUtils read Robolectric's clock, which advanceBy moves.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertEquals(3, ExtraUtils.getLauncherDays(ctx));
    }
}
