// Plain stand-in for the ad service's banner view (not the ad library): it takes its place in
// the layouts, shows nothing and never loads an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "Ad stand-in: no ad is loaded");
	}
}
