// Stand-in (not the analytics library): one report entry as ae.java makes it, a kind and the
// session time.
package com.flurry.android;

final class x {

	final byte a;
	final long b;

	x(byte a, long b) {
		this.a = a;
		this.b = b;
	}
}
