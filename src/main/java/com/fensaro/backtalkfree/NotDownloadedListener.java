package com.fensaro.backtalkfree;

import android.content.DialogInterface;
import android.view.View;

class NotDownloadedListener implements DialogInterface.OnClickListener {
	NotDownloadedListener(final Startup startup) {
		activity = startup;
	}

	/**
	 * The user declined the download. Startup ends here: pending blink callbacks are
	 * removed, and only the abort button is left visible.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		activity.statusText.append("Not Downloaded");
		activity.linkBlinkHandler.removeCallbacks(activity.linkBlinkRunnable);
		activity.timerHandler.removeCallbacks(activity.statusRunnable);
		activity.abortButton.setVisibility(View.VISIBLE);
		activity.launchButton.setVisibility(View.GONE);
		activity.linkImage.setVisibility(View.GONE);
		activity.satelliteImage.setVisibility(View.GONE);
		dialog.cancel();
	}

	final Startup activity;
}
