// Stand-in (not the analytics library): one analytics session as ae.java uses it, written to
// the Android log only.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

final class am {

	static final String a = "FlurryAgent";

	private final long startTime = SystemClock.elapsedRealtime();

	// Milliseconds since the session began.
	long i() {
		return SystemClock.elapsedRealtime() - startTime;
	}

	static void access$300(am session, Context context, String address) {
		Log.i(a, "Market address handed on after " + session.i() + " ms: " + address);
	}

	static void access$400(am session, String error) {
		Log.w(a, "Error after " + session.i() + " ms: " + error);
	}
}
