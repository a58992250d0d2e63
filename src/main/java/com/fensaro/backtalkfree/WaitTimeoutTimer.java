package com.fensaro.backtalkfree;

import android.os.AsyncTask;
import android.os.CountDownTimer;

/**
 * Runs once for startTime ms on the UI thread. It cancels history.imageTask if still running,
 * interrupting it, then closes the progress dialog if shown.
 */
public class WaitTimeoutTimer extends CountDownTimer {
	
	final ChatHistory history;
	/**
	 * Stops the running task and its progress dialog when the time runs out
	 */
	public WaitTimeoutTimer(ChatHistory history,long startTime, long interval) {
		  super(startTime, interval);
		  this.history = history;
		  
	    }
	 @Override
	    public void onFinish() {
		/** Kill task if still running and dismiss ok dialog */
		  if (this.history.imageTask.getStatus() == AsyncTask.Status.RUNNING) {
			    this.history.imageTask.cancel(true);
			}
		
		if (this.history.progressDialog.isShowing()) this.history.progressDialog.dismiss();  	
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
	 // not used
	    }
	}
