/*
 * Sends a view intent for a market: URI naming the full app's package, which a store app resolves.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the store page of the full app, then closes the upgrade dialog.
 */
class UpgradeOkListener implements View.OnClickListener {

	final IzarAndMe parent;
	private final Dialog dialog;

	UpgradeOkListener(IzarAndMe izarAndMe, Dialog dialog) {
		parent = izarAndMe;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		Uri location = Uri.parse("market://details?id=com.fensaro.backtalk2");
		// With no activity able to take the URI, startActivity throws, and a long toast replaces
		// the store page.
		try {
			parent.startActivity(new Intent(Intent.ACTION_VIEW, location));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(parent.getBaseContext(), R.string.activity_not_found, Toast.LENGTH_LONG).show();
		}
		// Outside the try, so the dialog closes in both cases.
		dialog.dismiss();
	}
}
