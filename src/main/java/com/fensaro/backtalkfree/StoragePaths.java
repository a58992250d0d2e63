/*
 * Builds the app's storage paths as strings rooted at the external storage directory. The temp and
 * files folders sit under the Android/data folder named for the package; the recordings, pictures
 * and instrumental folders sit under a shared BackTalk folder. No directory is created or checked,
 * and only getAppFilesDir ends in a separator.
 */
package com.fensaro.backtalkfree;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	private static String getAppDataDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Android"
                + File.separator
                + "data"
                + File.separator
                + "com.fensaro.backtalkfree";
    }
	
	public static String getTempDir() {
        return StoragePaths.getAppDataDir() + File.separator + "temp";
    }
	
	public static String getRecordingsDir() {
		return Environment.getExternalStorageDirectory() + File.separator + "BackTalk" + File.separator + "recordings";
	}
	
	public static String getAppFilesDir() {
        return StoragePaths.getAppDataDir() + File.separator + "files" + File.separator;
    }
	
	public static String getPicsDir() {
		return Environment.getExternalStorageDirectory() + File.separator + "BackTalk" + File.separator + "BackTalkFreePics";
	}
	
	public static String getInstrumentalDir() {
		return Environment.getExternalStorageDirectory() + File.separator + "BackTalk" + File.separator + "instrumental";
	}
}
