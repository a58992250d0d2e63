package com.fensaro.backtalkfree;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds and removes a recording's entry in the media store, matched by its file path.
 */
public class RecordingMedia {

	/**
	 * Returns null when the media store holds no entry for the recording's file.
	 */
	public static Uri getMediaUri(Context context, Recording recording) {
		Uri recordingUri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + "=?",
				new String[] { recording.getPath() }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				recordingUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
			cursor.close();
		}
		return recordingUri;
	}

	public static void deleteFromMediaStore(Context context, Recording recording) {
		Uri recordingUri = getMediaUri(context, recording);
		if (recordingUri != null) {
			context.getContentResolver().delete(recordingUri, null, null);
		}
	}
}
