package com.fensaro.backtalkfree;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about a newly written file, so that the gallery and other apps list it.
 */
class MediaScanNotifier {

	MediaScanNotifier(Context context, String path, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mimeType }, null);
	}
}
