/*
 * Stand-in for the Flurry analytics SDK, which is a service and is not rebuilt here. It sends
 * nothing anywhere: each session start, event and session end is written to the Android log under
 * the tag FlurryAgent, so a run shows what the app logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * Empty here, while the Flurry SDK uses this to switch its own log output.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started: " + context.getClass().getSimpleName());
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
    }
}
