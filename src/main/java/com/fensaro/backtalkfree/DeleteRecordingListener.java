/*
 * Dialog button handler that deletes the recording shown in the player: it releases playback,
 * removes the file and its media-store entry, then closes the player screen with a result code.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

class DeleteRecordingListener implements DialogInterface.OnClickListener {
	final RecordingPlayer player;

	DeleteRecordingListener(RecordingPlayer player) {
		this.player = player;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		player.playback.release(); // stop file access
		player.recording.getFile().delete(); // delete file
		RecordingMedia.deleteFromMediaStore(player, player.recording); // delete entry
		
		player.setResult(12770);
		dialog.dismiss();
		player.finish(); // end play/edit recording screen
	}
}
