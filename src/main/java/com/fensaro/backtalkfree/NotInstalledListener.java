/*
 * Handler for declining an install: it logs Not Installed, sets serverError, closes the dialog and
 * schedules the voice recognition check half a second later.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

class NotInstalledListener implements DialogInterface.OnClickListener {
	NotInstalledListener(final Startup startup) {
		activity = startup;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		activity.statusText.append("Not Installed");
		activity.statusText.append("\nVoice Recognition: ... ");
		activity.serverError = true;
		dialog.cancel();
		activity.voiceHandler.postDelayed(activity.voiceRunnable, 500L);
	}

	final Startup activity;
}
