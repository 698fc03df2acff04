package com.symelor.vibrator_as;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class Vibrator_as {
    /**
     * m is the vibration duration in milliseconds, passed straight to Vibrator.vibrate.
     */
    public static void getVibrator( Activity activity, long m) {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(m);
    }

}
