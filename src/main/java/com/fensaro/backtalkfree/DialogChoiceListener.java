package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Opens a correction e-mail for the message at the position captured when the dialog was built,
 * then closes it.
 */
class DialogChoiceListener implements DialogInterface.OnClickListener {
	final ChatHistory history;
	private final int position;

	DialogChoiceListener(ChatHistory history, int position) {
		super();
		this.history = history;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		history.sendCorrection(position);
		dialog.dismiss();
		
	}
}
