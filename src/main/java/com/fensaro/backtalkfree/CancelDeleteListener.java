package com.fensaro.backtalkfree;

import android.content.DialogInterface;

/**
 * Simple button listener that just dismisses the enclosing dialog.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	
	final RecordingPlayer player;

	CancelDeleteListener(RecordingPlayer player) {
		this.player = player;
	}

	/**
	 * Whichever button was pressed, this only dismisses the dialog.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
