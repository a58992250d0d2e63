// Plain stand-in for the analytics service (not the analytics library): events and sessions are
// written to the Android log only; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	public static void logEvent(String eventName) {
		Log.i(am.a, "Event: " + eventName);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(am.a, "Session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(am.a, "Session ended: " + context.getClass().getSimpleName());
	}
}
