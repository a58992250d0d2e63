/*
 * View click listener that dismisses the dialog handed to its constructor, leaving the history
 * untouched.
 */
package com.fensaro.backtalkfree;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
	final ChatHistory history;
	private final Dialog dialog;

	CloseDialogListener(ChatHistory history, Dialog dialog) {
		super();
		this.history = history;
		this.dialog = dialog;
	}

	public void onClick(View v) {            		            					
		dialog.dismiss();						
		
	}
}
