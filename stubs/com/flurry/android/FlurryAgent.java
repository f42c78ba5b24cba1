// Stand-in for the Flurry analytics SDK: each event is written to the Android log and kept in
// events (name, then its parameters if any), so that it can be seen; sessions are logged too.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /** Every event logged, in order: "name" or "name {key=value, ...}". */
    public static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventName) {
        record(eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record(eventName + " " + new TreeMap<String, String>(parameters));
    }

    private static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }
}
