package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Simple button listener that just dismisses the enclosing dialog.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
	
	final RecordingPlayer player;

	DismissDialogListener2(RecordingPlayer player) {
		this.player = player;
	}

	/**
	 * Whichever button was pressed, this only dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
