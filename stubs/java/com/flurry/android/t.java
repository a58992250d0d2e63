// Stand-in (not the analytics library): the two values ad.java hands to e when it runs.
package com.flurry.android;

import android.content.Context;

final class t {

	String a;
	Context b;
}
