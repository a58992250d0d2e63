// Stand-in (not the analytics library): what ae.java reads for an in-app market launch: the
// market address, the context, the report log and the session.
package com.flurry.android;

import android.content.Context;

final class r {

	String a;
	Context b;
	o c;
	am d;
}
