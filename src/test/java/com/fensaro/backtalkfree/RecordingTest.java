/*
 * Checks the recordings library, the player that a library row opens and the screen for entering
 * file names. setUp writes two silent WAV files into the recordings folder: the first has a
 * media-store entry, and its file name is read back from that entry's DATA column; b.wav has no
 * entry. The shadow media player reports 2000 ms for every file. The player is reached by tapping
 * a library row and building RecordingPlayer from the intent that row starts for a result. Answers
 * between screens are passed back through receiveResult with the result codes and intents the
 * screens set.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
	private File dir;
	private File voice;
	private Uri mediaUri;

	@Before
	public void setUp() throws Exception {
		dir = new File(StoragePaths.getRecordingsDir());
		dir.mkdirs();
		// The media scanner's part: the first recording has a media-store entry, which names its file.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.wav");
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, "BackTalk/recordings");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
		// mediaUri names the entry; mediaFile queries it again whenever the test needs to know
		// whether it still exists.
		mediaUri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// The first file is named after the path in the entry's DATA column, so the file and the
		// entry stay linked.
		voice = new File(mediaFile());
		writeWav(voice.getName(), 2);
		writeWav("b.wav", 3);
		// The host's part: the media player's length of every file it is given (2 s).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	private void writeWav(String name, int seconds) throws Exception {
		// Writes 8000 * seconds zero samples; a 3-second file comes to 44 + 8000 * 3 * 2 = 48044
		// bytes, the size the library test expects.
		WaveWriter writer = new WaveWriter(dir.getPath(), name, 8000, 1, 16);
		writer.create();
		writer.writeSamples(new short[8000 * seconds], 8000 * seconds);
		writer.finish();
	}

	private String mediaFile() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(mediaUri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		// Null once the entry has been deleted, because the cursor then has no row.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecordingLibrary openLibrary() {
		RecordingLibrary library = Robolectric.buildActivity(RecordingLibrary.class).setup().get();
		idle();
		return library;
	}

	/** Taps the row of the library and returns the intent it starts for result. */
	private IntentForResult tap(RecordingLibrary library, int position) {
		ListView list = library.getListView();
		// Child index is relative to the first visible row, as getChildAt only covers rows on the
		// screen.
		Finger.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
		return shadowOf(library).getNextStartedActivityForResult();
	}

	private RecordingPlayer openPlayer(int position) {
		IntentForResult started = tap(openLibrary(), position);
		RecordingPlayer player = Robolectric.buildActivity(RecordingPlayer.class, started.intent).setup().get();
		idle();
		return player;
	}

	private static String text(android.app.Activity activity, android.view.View row, int id) {
		return ((TextView) (row != null ? row.findViewById(id) : activity.findViewById(id))).getText().toString();
	}

	@Test
	public void libraryListsTheRecordingsAndOpensThePlayer() throws Exception {
		// A non-WAV file in the folder does not become a row; only the two recordings are listed.
		new File(dir, "notes.txt").createNewFile();
		RecordingLibrary library = openLibrary();
		ListView list = library.getListView();
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("Name: b.wav", text(library, row, R.id.recording_row_first_line));
		// 0:03 matches the three seconds of samples in b.wav, not the 2 s that the media player
		// reports for every file.
		assertEquals("Length: 0:03", text(library, row, R.id.recording_row_second_line));

		IntentForResult started = tap(library, 1);
		assertEquals(12769, started.requestCode);
		Recording recording = started.intent.getParcelableExtra("PLAYER_RECORDING");
		assertEquals(new File(dir, "b.wav").getPath(), recording.getPath());
		// A 44-byte header plus 8000 samples a second for 3 s at 2 bytes each.
		assertEquals(44 + 8000 * 3 * 2, recording.getSize());
		RecordingPlayer player = Robolectric.buildActivity(RecordingPlayer.class, started.intent).setup().get();
		assertEquals("b.wav", text(player, null, R.id.player_name));

		// The player returns after a delete: the list is read again.
		new File(dir, "b.wav").delete();
		// Result code 12770, which the player sets after a delete, makes the library read the
		// folder again, so the deleted file's row is gone.
		shadowOf(library).receiveResult(started.intent, 12770, null);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void playerPlaysWithTheSeekBarInStepAndResetsAtTheEnd() {
		RecordingPlayer player = openPlayer(0);
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
		MediaPlayer mediaPlayer = player.playback.mediaPlayer;
		Finger.tap(player.findViewById(R.id.player_btn_play));
		// 1000 ms of a 2000 ms recording puts the bar at 50.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(mediaPlayer.isPlaying());
		assertEquals(50, bar.getProgress());

		// The user drags the bar to 80 %: playback pauses, moves there and goes on.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Calls the bar's listener directly, as a drag would: grabbing pauses playback.
		seek.onStartTrackingTouch(bar);
		assertFalse(mediaPlayer.isPlaying());
		bar.setProgress(80);
		seek.onProgressChanged(bar, 80, true);
		idle();
		seek.onStopTrackingTouch(bar);
		// 80 % of 2000 ms is 1600 ms, and playback resumes from there once the bar is released.
		assertEquals(1600, mediaPlayer.getCurrentPosition());
		assertTrue(mediaPlayer.isPlaying());

		// 500 ms more passes the 2000 ms end, so playback stops and both the position and the bar
		// go back to 0.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(mediaPlayer.isPlaying());
		assertEquals(0, mediaPlayer.getCurrentPosition());
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void deleteAsksThenRemovesTheFileAndItsMediaEntry() {
		RecordingPlayer player = openPlayer(0);
		Finger.tap(player.findViewById(R.id.player_btn_delete));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel keeps the file and the player open.
		Finger.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(voice.exists());
		assertFalse(player.isFinishing());

		Finger.tap(player.findViewById(R.id.player_btn_delete));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming removes the file and its media-store entry, sets result 12770 and closes the
		// player.
		Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
		assertFalse(voice.exists());
		assertNull(mediaFile());
		assertEquals(12770, shadowOf(player).getResultCode());
		assertTrue(player.isFinishing());
	}

	@Test
	public void renameMovesTheFileToTheEnteredName() {
		RecordingPlayer player = openPlayer(0);
		Finger.tap(player.findViewById(R.id.player_btn_rename));
		IntentForResult started = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(FileNameEntry.class.getName(), started.intent.getComponent().getClassName());
		// The entry screen is built from the player's intent and offers a name that begins with
		// today's date.
		FileNameEntry entry = Robolectric.buildActivity(FileNameEntry.class, started.intent).setup().get();
		String name = text(entry, null, R.id.filename_entry_field);
		assertTrue(name.startsWith(new SimpleDateFormat("yyyy-MM-dd-").format(new Date())));
		Finger.tap(entry.findViewById(R.id.filename_entry_btn_ok));
		assertTrue(entry.isFinishing());

		// The entry's result code and intent are passed back to the player, which renames the file
		// to the entered name plus .wav.
		shadowOf(player).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		assertFalse(voice.exists());
		assertTrue(new File(dir, name + ".wav").exists());
		assertEquals(name + ".wav", text(player, null, R.id.player_name));

		// The name of another recording: both files stay as they were
		Finger.tap(player.findViewById(R.id.player_btn_rename));
		started = shadowOf(player).getNextStartedActivityForResult();
		entry = Robolectric.buildActivity(FileNameEntry.class, started.intent).setup().get();
		((EditText) entry.findViewById(R.id.filename_entry_field)).setText("b");
		Finger.tap(entry.findViewById(R.id.filename_entry_btn_ok));
		shadowOf(player).receiveResult(started.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		assertEquals(44 + 8000 * 3 * 2, new File(dir, "b.wav").length());
		assertTrue(new File(dir, name + ".wav").exists());
		assertEquals(name + ".wav", text(player, null, R.id.player_name));
	}

	@Test
	public void invalidNamesShowTheirDialogAndKeepTheEntryOpen() {
		FileNameEntry entry = Robolectric.buildActivity(FileNameEntry.class).setup().get();
		EditText field = (EditText) entry.findViewById(R.id.filename_entry_field);
		// Empty and blank names and names holding /, :, ? or * each open the entry's invalid-name
		// dialog; Neutral closes it and the entry stays open.
		for (String name : new String[] { "", "  ", "my/voice", "a:b", "why?", "x*y" }) {
			field.setText(name);
			Finger.tap(entry.findViewById(R.id.filename_entry_btn_ok));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertSame(name, entry.invalidNameDialog, dialog);
			assertTrue(name, dialog.isShowing());
			assertFalse(name, entry.isFinishing());
			Finger.tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
			idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void ringtoneAndNotificationNeedTheMediaEntryAndSharingSendsTheFile() {
		RecordingPlayer player = openPlayer(0);
		Finger.tap(player.findViewById(R.id.player_btn_ringtone));
		assertEquals(player.getString(R.string.ringtone_set), ShadowToast.getTextOfLatestToast());
		Finger.tap(player.findViewById(R.id.player_btn_notification));
		assertEquals(player.getString(R.string.notification_set), ShadowToast.getTextOfLatestToast());
		// Both settings hold the recording's media-store Uri, not a file Uri.
		assertEquals(mediaUri.toString(), Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(mediaUri.toString(), Settings.System.getString(player.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		// Email and MMS each start a chooser wrapping an ACTION_SEND intent with the file's Uri.
		for (int button : new int[] { R.id.player_btn_email, R.id.player_btn_mms }) {
			Finger.tap(player.findViewById(button));
			Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Uri.fromFile(voice), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		// b.wav has no media-store entry: the defaults stay, and a delete leaves the store alone.
		Settings.System.putString(player.getContentResolver(), Settings.System.RINGTONE, null);
		player = openPlayer(1);
		Finger.tap(player.findViewById(R.id.player_btn_ringtone));
		assertEquals(player.getString(R.string.media_entry_missing), ShadowToast.getTextOfLatestToast());
		Finger.tap(player.findViewById(R.id.player_btn_notification));
		assertEquals(player.getString(R.string.media_entry_missing), ShadowToast.getTextOfLatestToast());
		assertNull(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(mediaUri.toString(), Settings.System.getString(player.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		Finger.tap(player.findViewById(R.id.player_btn_delete));
		Finger.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		idle();
		assertFalse(new File(dir, "b.wav").exists());
		// Deleting b.wav leaves the other recording's media-store entry in place.
		assertEquals(voice.getPath(), mediaFile());
	}
}
