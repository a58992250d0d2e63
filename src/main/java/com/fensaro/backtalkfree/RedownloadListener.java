/*
 * Handler that forces a fresh add-on download. It makes sure the base directory exists, deletes
 * any old add-on file, writes status lines, logs an analytics event, starts AddOnDownloadTask on
 * the add-on URL and then closes the dialog.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import java.io.File;

class RedownloadListener implements DialogInterface.OnClickListener {
	RedownloadListener(final Startup startup) {
		activity = startup;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		final File baseDirFile = new File(activity.baseDir);
		if (!baseDirFile.exists())
			baseDirFile.mkdirs();
		File addonFile = new File(activity.baseDir + "/" + activity.addonFileName);
		if (addonFile.exists())
			addonFile.delete();
		activity.statusText.append("\n\n***Redownloading Add-on's: ***");
		activity.statusText.append("\nAdd-on's: ...");
		
		FlurryAgent.logEvent("ADD-ON REDOWNLOAD");
		
		AddOnDownloadTask addonTask = new AddOnDownloadTask(activity);
		addonTask.execute(activity.addonUrl);

		dialog.cancel();
	}

	final Startup activity;
}
