/*
 * Finishes the IzarTravels activity it was given whenever its view is clicked, whatever that view
 * is.
 */
package com.fensaro.backtalkfree;

import android.view.View;

/**
 * Closes the photo slideshow.
 */
class ExitClickListener implements View.OnClickListener {

	final IzarTravels travels;

	ExitClickListener(IzarTravels izarTravels) {
		travels = izarTravels;
	}

	@Override
	public void onClick(View view) {
		travels.finish();
	}
}
