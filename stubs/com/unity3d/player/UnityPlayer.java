/*
 * Stand-in for Unity's engine class com.unity3d.player.UnityPlayer, which the Unity player provides
 * at run time. Not rebuilt: it holds the current Activity and prints each message that the bridge
 * sends to a Unity GameObject. Kept out of the library jar.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Real Unity delivers this to the GameObject; here it is only printed.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage -> " + gameObject + "." + method + "(" + message + ")");
    }
}
