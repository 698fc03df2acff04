package com.symelor.vibrator_as;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class Vibrator_as {
    /**
     * milliseconds is the vibration duration, passed straight to Vibrator.vibrate.
     */
    public static void getVibrator( Activity activity, long milliseconds) {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(milliseconds);
    }

}
