package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Closes the invalid name dialog, leaving the entry screen open for another name.
 */
class InvalidNameDialogListener implements DialogInterface.OnClickListener {
	final FileNameEntry entry;

	InvalidNameDialogListener(FileNameEntry entry) {
		this.entry = entry;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
