/*
 * Click handler for the add-on download dialog: it makes sure the base directory exists, deletes
 * any old add-on file, then measures free space there. With enough room it starts
 * AddOnDownloadTask on the add-on URL; otherwise it reports failure and ends startup with an
 * out-of-space message.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;
import android.os.StatFs;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.File;

class AddOnDownloadListener implements DialogInterface.OnClickListener {
	AddOnDownloadListener(final Startup startup) {
		activity = startup;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		File baseFile = new File(activity.baseDir);
		if (!baseFile.exists())
			baseFile.mkdirs();
		File addonFile = new File(activity.baseDir + "/" + activity.addonFileName);
		if (addonFile.exists())
			addonFile.delete();
		// Free space in MB
		long sdAvailSize = 100L;
		try {
			final StatFs stat = new StatFs(activity.baseDir);
			// Block size times available blocks gives bytes, and dividing by 1048576 gives MB. For
			// example, 4096-byte blocks × 25600 = 104857600 bytes = 100 MB. The long cast before
			// multiplying keeps the product from overflowing int. If StatFs throws, the value
			// stays 100.
			sdAvailSize = (long) ((long) stat.getBlockSize() * stat.getAvailableBlocks() / 1048576F);
		} catch (IllegalArgumentException illegalargumentexception) {
		}
		// More than 65 MB is required; the default of 100 passes this check.
		if (sdAvailSize > 65L) {
			AddOnDownloadTask addonTask = new AddOnDownloadTask(activity);
			addonTask.execute(activity.addonUrl);
			
			FlurryAgent.logEvent("ADD-ON DOWNLOAD");

			dialog.cancel();
		} else {
			dialog.cancel();
			activity.statusText.append("Failed!");
			// Stops the pending blink callbacks, then shows both buttons and a dimmed
			// satellite image.
			activity.linkBlinkHandler.removeCallbacks(activity.linkBlinkRunnable);
			activity.timerHandler.removeCallbacks(activity.statusRunnable);
			activity.abortButton.setVisibility(View.VISIBLE);
			activity.launchButton.setVisibility(View.VISIBLE);
			activity.linkImage.setVisibility(View.GONE);
			activity.satelliteImage.setAlpha(75);
			activity.satelliteImage.setVisibility(View.VISIBLE);
			DialogHelper.showMessageDialog(activity, R.string.nosdspace_error_title, R.string.nosdspace_error_text);
		}
	}

	final Startup activity;
}
