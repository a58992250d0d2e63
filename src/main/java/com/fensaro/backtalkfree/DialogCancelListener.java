/*
 * Dialog button listener that dismisses the dialog it is called for, whatever button index it
 * receives.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Closes the dialog without sending anything.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final ChatHistory history;

	DialogCancelListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}
}
