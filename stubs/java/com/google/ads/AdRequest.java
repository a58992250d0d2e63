// Plain stand-in for the ad service's request (not the ad library): AdView.loadAd takes one.
package com.google.ads;

public class AdRequest {

	/** Why an ad failed to load, as AdListener.onFailedToReceiveAd reports it; the stand-in never does. */
	public enum ErrorCode {
	}
}
