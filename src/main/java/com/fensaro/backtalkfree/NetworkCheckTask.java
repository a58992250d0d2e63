/*
 * Runnable that continues the startup checks. With a connection it reports Ok and schedules the SD
 * check one second later. Without one it reports failure, shows a network error dialog, cancels
 * the pending blink callbacks and hides everything but the abort button.
 */
package com.fensaro.backtalkfree;

import android.view.View;

class NetworkCheckTask implements Runnable {
	NetworkCheckTask(final Startup startup) {
		activity = startup;
	}

	public void run() {
		if (NetworkCheck.isConnected(activity)) {
			activity.statusText.append("Ok");
			activity.statusText.append("\nSD Check: ... ");
			// The SD check is scheduled only here, so it never runs after a failed network check.
			activity.sdCheckHandler.postDelayed(activity.sdCheckRunnable, 1000L);
		} else {
			activity.statusText.append("Failed!");
			DialogHelper.showMessageDialog(activity, R.string.network_error_title, R.string.network_error_text);
			// Drops the pending blink callbacks so they cannot fire after the abort,
			// leaving only the abort button shown.
			activity.linkBlinkHandler.removeCallbacks(activity.linkBlinkRunnable);
			activity.timerHandler.removeCallbacks(activity.statusRunnable);
			activity.abortButton.setVisibility(View.VISIBLE);
			activity.launchButton.setVisibility(View.GONE);
			activity.linkImage.setVisibility(View.GONE);
			activity.satelliteImage.setVisibility(View.GONE);
		}
	}

	final Startup activity;
}
