// Stand-in (not the analytics library): the log that ae.java writes to, the Android log only.
package com.flurry.android;

import android.util.Log;

final class o {

	static void d(String tag, String message) {
		Log.d(tag, message);
	}

	void a(x report) {
		Log.d(am.a, "Report " + report.a + " at " + report.b + " ms");
	}
}
