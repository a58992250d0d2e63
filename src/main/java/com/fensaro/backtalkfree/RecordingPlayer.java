/*
 * Builds the player from a Recording parcelable in the launching intent, hands its path and the
 * seek bar to a PlaybackController, and routes every button through one switch in onClick.
 * Transport buttons go straight to the controller. Rename round-trips through FileNameEntry under
 * request 12772 and moves the file in onActivityResult. Delete waits on a confirmation dialog
 * whose listeners get this activity.
 */
package com.fensaro.backtalkfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Plays the recording passed in the PLAYER_RECORDING extra and offers delete, rename, ringtone,
 * notification, e-mail and MMS.
 */
public class RecordingPlayer extends Activity implements View.OnClickListener {
	Recording recording;
	PlaybackController playback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_player);

		// getExtras() is null for an intent with no extras, so whoever starts this screen must put
		// PLAYER_RECORDING in.
		recording = getIntent().getExtras().getParcelable("PLAYER_RECORDING");
		((TextView) findViewById(R.id.player_name)).setText(recording.getName());
		playback = new PlaybackController(recording.getPath(), (SeekBar) findViewById(R.id.seekbar));

		int[] buttons = { R.id.player_btn_play, R.id.player_btn_pause, R.id.player_btn_stop,
				R.id.player_btn_rename, R.id.player_btn_ringtone, R.id.player_btn_notification,
				R.id.player_btn_email, R.id.player_btn_mms, R.id.player_btn_delete };
		// A button must be listed here and handled in the switch; one left out of either does
		// nothing.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.player_btn_play:
			playback.play();
			break;
		case R.id.player_btn_pause:
			playback.pause();
			break;
		case R.id.player_btn_stop:
			playback.stop();
			break;
		case R.id.player_btn_rename:
			startActivityForResult(new Intent(this, FileNameEntry.class), 12772);
			break;
		case R.id.player_btn_ringtone:
			// Both setters return a boolean; false shows the media_entry_missing text instead of
			// the confirmation.
			Toast.makeText(this, RecordingActions.setAsRingtone(this, recording)
					? R.string.ringtone_set : R.string.media_entry_missing, Toast.LENGTH_SHORT).show();
			break;
		case R.id.player_btn_notification:
			Toast.makeText(this, RecordingActions.setAsNotification(this, recording)
					? R.string.notification_set : R.string.media_entry_missing, Toast.LENGTH_SHORT).show();
			break;
		case R.id.player_btn_email:
			RecordingActions.emailRecording(this, recording);
			break;
		case R.id.player_btn_mms:
			RecordingActions.sendRecordingMms(this, recording);
			break;
		case R.id.player_btn_delete:
			new AlertDialog.Builder(this).setTitle(R.string.confirm_delete_title)
					.setMessage(R.string.confirm_delete_message)
					.setPositiveButton(R.string.confirm_delete_btn_yes, new DeleteRecordingListener(this))
					.setNegativeButton(R.string.confirm_delete_btn_no, new CancelDeleteListener(this))
					.create().show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FileNameEntry returns the new name without its extension.
		if (requestCode == 12772 && resultCode == RESULT_OK) {
			// Only RESULT_OK carries the extra. The new File keeps the old folder: for the name
			// take2 it is that folder's take2.wav, and the title is then refreshed from the
			// recording.
			recording.relocate(new File(recording.getFile().getParent(), data.getStringExtra("FILENAME") + ".wav"));
			((TextView) findViewById(R.id.player_name)).setText(recording.getName());
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy; the controller is not used after this.
		playback.release();
		super.onDestroy();
	}
}
