/*
 * Dialog button handler that only cancels the dialog; it stores the Startup reference but never
 * reads it.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(final Startup startup) {
		activity = startup;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

	final Startup activity;
}
