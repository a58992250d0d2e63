// Plain stand-in for the ad service's listener (not the ad library): the callbacks the
// activities implement. The stand-in AdView never calls them.
package com.google.ads;

public interface AdListener {

	void a(Ad ad);

	void a(Ad ad, d error);

	void b(Ad ad);

	void c(Ad ad);

	void d(Ad ad);
}
