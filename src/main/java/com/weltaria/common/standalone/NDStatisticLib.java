/*
 * Keeps user properties and the current user data in static fields. Each onEvent builds one JSON
 * object from the event name, the event's properties and that kept state, and writes it with
 * Log.i. The setters and onEvent are synchronized on the class, so a record never mixes a
 * half-applied update.
 */
package com.weltaria.common.standalone;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's statistics client. Each event is recorded, with its properties and the user's
 * properties and current data, as one JSON line in the Android log under {@link #TAG}.
 */
public class NDStatisticLib {
    public static final String TAG = "DBT-Statistic";
    /**
     * Insertion-ordered: setting a name again replaces its value but keeps its place, and
     * user_properties lists the names in that order.
     */
    private static final Map<String, String> userProperties = new LinkedHashMap<>();
    private static String currentUserData;

    public static synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public static synchronized void flushCurrentUserInfo(String data) {
        currentUserData = data;
    }

    public static void onEvent(Context context, String eventName) {
        onEvent(context, eventName, null);
    }

    public static synchronized void onEvent(Context context, String eventName, String jsonProperties) {
        JsonObject record = new JsonObject();
        record.addProperty("event", eventName);
        record.add("properties", toJson(jsonProperties));
        JsonObject user = new JsonObject();
        for (Map.Entry<String, String> property : userProperties.entrySet()) {
            user.addProperty(property.getKey(), property.getValue());
        }
        record.add("user_properties", user);
        record.add("user_data", toJson(currentUserData));
        Log.i(TAG, record.toString());
    }

    /** JSON text as it is, other text as a string. */
    private static JsonElement toJson(String text) {
        if (text == null) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            // For example, {"stage":2} becomes a JSON object, while text that fails to parse is
            // kept as a JSON string instead of failing the event.
            return new JsonPrimitive(text);
        }
    }
}
