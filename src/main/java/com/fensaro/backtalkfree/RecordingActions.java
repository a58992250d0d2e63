/*
 * Static helpers that act on a recording. Two of them set the recording's media-store URI as the
 * default ringtone or notification sound. They return false and change nothing when no media URI
 * is found. The other two open a share chooser with the WAV file attached.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

public class RecordingActions {
	/**
	 * Sets a WAV file as the new default ringtone.
	 */
	public static boolean setAsRingtone(Context context, Recording recording) {
		Uri recordingUri = RecordingMedia.getMediaUri(context, recording);
		if (recordingUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_RINGTONE, recordingUri);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets a WAV file as the new default notification sound.
	 */
	public static boolean setAsNotification(Context context, Recording recording) {
		Uri recordingUri = RecordingMedia.getMediaUri(context, recording);
		if (recordingUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_NOTIFICATION, recordingUri);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Brings up the email client intent and allows sending file as attachment.
	 */
	public static void emailRecording(Context context, Recording recording){
		// The path is rebuilt from the recordings directory and the recording's name, not taken
		// from the recording's own file.
		String filepath = StoragePaths.getRecordingsDir() + File.separator + recording.getName();
		File emailfile = new File(filepath);
		
		Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
		emailintent.setType("audio/wav");
		emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Back Talk");
		emailintent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(emailfile));
		// createChooser lets the user pick the sending app instead of going straight to a fixed
		// default.
		context.startActivity(Intent.createChooser(emailintent, "Email:"));
	}
	
	/**
	 * Send recording as mms.
	 */
	public static void sendRecordingMms(Context context, Recording recording) {
		String filepath = StoragePaths.getRecordingsDir() + File.separator + recording.getName();
		File recordingfile = new File(filepath);
		Intent mmsintent = new Intent(android.content.Intent.ACTION_SEND);
		
		// Unlike the email helper, no subject is set here; the attachment and MIME type are the
		// only extras.
		mmsintent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(recordingfile));
		mmsintent.setType("audio/wav");
		context.startActivity(Intent.createChooser(mmsintent, "MMS:"));
	}
}
