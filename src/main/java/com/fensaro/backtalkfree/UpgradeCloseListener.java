/*
 * Dismisses only the dialog passed to the constructor on every click; the IzarAndMe activity is
 * not touched.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the upgrade dialog.
 */
class UpgradeCloseListener implements View.OnClickListener {

	final IzarAndMe parent;
	private final Dialog dialog;

	UpgradeCloseListener(IzarAndMe izarAndMe, Dialog dialog) {
		parent = izarAndMe;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
