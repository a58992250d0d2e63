// Plain stand-in for the ad service's listener (not the ad library): the callbacks the
// activities implement. The stand-in AdView never calls them.
package com.google.ads;

public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onDismissScreen(Ad ad);
}
