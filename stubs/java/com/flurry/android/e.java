// Stand-in (not the analytics library): the deferred event call that ad.java runs, written to
// the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

final class e {

	static void access$500(Context context, String eventName) {
		Log.i(am.a, "Event: " + eventName + " (" + context.getClass().getSimpleName() + ")");
	}
}
