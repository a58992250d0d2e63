package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * OK on the "Unable to access" dialog: with no photo list there is nothing to show, so the
 * slideshow closes.
 */
class DialogOkListener implements DialogInterface.OnClickListener {

	final IzarTravels travels;

	DialogOkListener(IzarTravels izarTravels) {
		travels = izarTravels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		travels.finish();
	}
}
