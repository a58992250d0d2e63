package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Deletes the message at the position captured when the dialog was built, then closes it.
 */
class DialogChoiceListener implements DialogInterface.OnClickListener {
	final ChatHistory history;
	private final int choice;

	DialogChoiceListener(ChatHistory history, int position) {
		super();
		this.history = history;
		this.choice = position;
	}

	public void onClick(DialogInterface dialog, int v) {
		
		history.deleteMessage(choice);
		dialog.dismiss();
		
	}
}
