/*
 * Application subclass that starts crash reporting and then makes sure the app's storage
 * directories exist before any activity runs. Each path comes from StoragePaths and is created
 * with mkdirs only when missing. The results of mkdirs and the IOException from creating the file
 * are ignored, so a failure here is silent. Last, an empty .nomedia file is placed in the temp
 * directory.
 */
package com.fensaro.backtalkfree;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;

@org.acra.annotation.ReportsCrashes(forceCloseDialogAfterToast = true, formKey = "YOUR_ACRA_FORM_KEY", mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class BackTalkApplication extends Application
{

	/**
	 * Scratch value holding only the latest existence check; each block below overwrites it before
	 * reading it.
	 */
	private static Boolean directoryExists = null;
	
	@Override
	public void onCreate()
	{
		// Crash reporting is set up first so that failures in the directory setup below are
		// reported too.
		ACRA.init(this);
		super.onCreate();
		//Make sure each storage directory exists
		directoryExists = new File(StoragePaths.getTempDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getTempDir());
		      dir.mkdirs();
		}
		
		directoryExists = new File(StoragePaths.getRecordingsDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getRecordingsDir());
		      dir.mkdirs();
		}
		
		directoryExists = new File(StoragePaths.getInstrumentalDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getInstrumentalDir());
		      dir.mkdirs();
		}
		
		directoryExists = new File(StoragePaths.getTempDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getTempDir());
		      dir.mkdirs();
		}
		
		directoryExists = new File(StoragePaths.getAppFilesDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getAppFilesDir());
		      dir.mkdirs();   
		}
		
		directoryExists = new File(StoragePaths.getPicsDir()).exists();
		if (!directoryExists)
		{
			  File dir = new File(StoragePaths.getPicsDir());
		      dir.mkdirs();
		}
		
		// mkdirs runs before createNewFile so the parent directory exists; the marker is created
		// only when it is absent.
		File nomedia = new File(StoragePaths.getTempDir());
		if (!new File(nomedia, ".nomedia").exists())
		{
			nomedia.mkdirs();
			
			try {
				new File(StoragePaths.getTempDir() + File.separator +".nomedia").createNewFile();
		    } catch (IOException e) {
		    }
		}
		
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	
	}
	
	
}
