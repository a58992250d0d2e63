/*
 * Runs the lookup off the UI thread and discards its reply. Any exception is swallowed, so a
 * failed send leaves no trace, and the finish step does nothing.
 */
package com.fensaro.backtalkfree;

import android.os.AsyncTask;

/**
 * Sends lastQuestion with an "ASK: " prefix through AnswerSearch.askPandorabots.
 */
class LogQuestionTask extends AsyncTask<String, String, Void>{
	
	final ChatHistory history;

    @Override
	protected void onPreExecute() {    	
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {  
			// lastQuestion is read when the background work runs, not when the task is created.
			AnswerSearch.askPandorabots("ASK: " + history.lastQuestion);	                                                                                		                                    	
		}
		catch (Exception e) 
        {		  
        }                                       

		return null;	
    }

     
    @Override
    protected void onPostExecute(Void result) {
    	finish(result);
    }
	
	protected void finish(Void result) {
		
    }

	public LogQuestionTask(ChatHistory history) {
		this.history = history;
	}
}
