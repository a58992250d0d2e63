// Plain stand-in for the ad service's banner view (not the ad library): it takes its place in
// the layouts, shows nothing, takes no room and never loads an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Takes the listener the ad service reports to; the stand-in has nothing to report. */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "Ad stand-in: no ad is loaded");
	}
}
