/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), which is not served as a library:
 * it sends nothing and logs each session and event with android.util.Log under the tag
 * FlurryAgent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start");
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }
}
