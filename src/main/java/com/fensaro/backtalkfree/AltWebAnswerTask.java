/*
 * Looks up an answer to history.submittedQuestion off the UI thread, then on the UI thread adds it
 * to the chat list and appends the question and answer to BackTalk.chatMessages. onPreExecute
 * seeds wikiAnswersAnswer. doInBackground replaces it with the search result or "Connection
 * failed", sets wikiAnswersReplied, and loads a picture when AnswerSearch.wikiAnswersImage is set.
 * showAnswer reads those ChatHistory fields, which is only valid because AsyncTask calls
 * onPostExecute after doInBackground has returned. The Void result carries nothing; all state
 * passes through history.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches an alternative web answer for history.submittedQuestion, shows it with an optional image,
 * and records it in BackTalk.chatMessages.
 */
class AltWebAnswerTask extends AsyncTask<String, String, Void>{
	
	/**
	 * Activity whose fields carry the question, answer and reply flag between the task's stages.
	 */
	final ChatHistory history;
	/** The answer's picture, fetched in doInBackground for showAnswer. */
	Drawable image;

    @Override
	protected void onPreExecute() {
    	// Gives the answer a value before the lookup starts; this same text counts as no answer in
    	// doInBackground and showAnswer.
    	history.wikiAnswersAnswer = "No Answer";
	}

	@Override
	protected Void doInBackground(String... params) {
		
		try {  
			// Runs off the UI thread. wikiAnswersAnswer and wikiAnswersReplied are read later in onPostExecute.
			history.wikiAnswersAnswer = AnswerSearch.answerFromWikiAnswers(history.submittedQuestion);	                                                                                		                                    	
        	// Only the exact text "No Answer" counts as no reply, so any other string, even an
        	// empty one, sets the flag true. A null result throws here and is handled by the catch
        	// below as a failed connection.
        	if (history.wikiAnswersAnswer.equals("No Answer"))
        	{
        		history.wikiAnswersReplied = false;
        	}
        	else
        	{
        		history.wikiAnswersReplied = true;
        	}	        	        					                                                
		}
		catch (Exception e) 
        {		      			
			// showAnswer skips any answer starting with this text, so a failed lookup adds nothing
			// to the chat.
			history.wikiAnswersAnswer = "Connection failed";
			Log.e("BackTalk", "Error Receiving Information from Web");
        	history.wikiAnswersReplied = false;
        }                                       

		// A bad image URL falls back to the character icon. Out of memory or a read error
		// leaves the answer with no image.
		if (AnswerSearch.wikiAnswersImage != null)
		{
			try {
				image = loadImage(AnswerSearch.wikiAnswersImage);
			}
			catch (MalformedURLException e)
			{
				image = history.getResources().getDrawable(R.drawable.smallcharacter);
			}
			catch (OutOfMemoryError oome)
			{
				System.gc();
			}
			catch (IOException e) 
			{
			}
		}
		return null;	
    }

     
    @Override
    protected void onPostExecute(Void result) {
    	// showAnswer runs on the UI thread, so it may touch views and the adapter.
    	showAnswer(result);
    }

	protected void showAnswer(Void result) {
		
		// The dialog may be absent; when present it is dismissed whether or not an answer is then
		// shown.
		if (history.progressDialog != null)
		{
			history.progressDialog.dismiss();
		}
		
		// Besides failures and empty text, answers beginning with "(AN" are dropped too, leaving
		// both the chat list and chatMessages unchanged.
		if (history.wikiAnswersAnswer.startsWith("Connection failed") || history.wikiAnswersAnswer.startsWith("No Answer") || history.wikiAnswersAnswer == null || history.wikiAnswersAnswer.equals("") || history.wikiAnswersAnswer.startsWith("(AN"))
		{
			// Nothing to show for a failed or empty answer
		}
		else
		{
			EditText txtAnswer = (EditText) history.findViewById(R.id.txtValue);
			
	    	// With a reply the default notification sound plays. Without one, the answer becomes
	    	// the timeout string and the last sent text goes back into the input box.
	    	if (history.wikiAnswersReplied == true)
			{
				if (Settings.System.DEFAULT_NOTIFICATION_URI != null)
				{
					MediaPlayer mediaPlayer = null;
					// Failures here are swallowed; the next block decides whether the sound plays
					// or the effect fallback is used.
					try
					{
						mediaPlayer = MediaPlayer.create(history.getBaseContext(), Settings.System.DEFAULT_NOTIFICATION_URI);
						mediaPlayer.prepare();
					}
					catch (NullPointerException npe)
					{
					
					}
					catch (IllegalStateException ise)
					{
					
					}
					catch (IOException ioe)
					{
					
					}
					
					try
					{
						mediaPlayer.start();
						mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
					}
					catch (Exception e)
					{
						// If the player is null or cannot start, any existing player is released
						// and EffectPlayer.play(300, 1.0f) runs instead, with its errors ignored.
						if (mediaPlayer != null) mediaPlayer.release();
						try
						{
							EffectPlayer.play(300, 1.0f);
						}
						catch (Throwable t)
						{							
						}
					}
				}						
			}
			else
			{
				// The timeout string replaces the answer, so it is what gets added to the chat and
				// stored in chatMessages below.
				history.wikiAnswersAnswer =  history.getBaseContext().getString(R.string.char_communication_timeout);
				txtAnswer.setText(history.lastText);
	        	history.wikiAnswersReplied = false;

			}
			// The flag is cleared after every shown answer, whichever branch ran.
			history.wikiAnswersReplied = false;
			// The choice follows whether an image URL was given, not whether loading worked, so
			// image may be null here after a read error or out of memory.
			if (AnswerSearch.wikiAnswersImage != null)
			{
				history.chatAdapter.add(new ChatItem(history.wikiAnswersAnswer, image));
			}
			else
			{
        		history.chatAdapter.add(new ChatItem(history.wikiAnswersAnswer, history.getResources().getDrawable(R.drawable.smallcharacter)));
			}
    		// The list redraws only after notifyDataSetChanged, so it must follow the add.
    		history.chatAdapter.notifyDataSetChanged();
	        // The exchange is stored as the question, then wikiAnswersAnswer, two slots per call.
	        String[] chat_temp = new String[BackTalk.chatMessages.length + 2];
	        System.arraycopy(BackTalk.chatMessages,0, chat_temp, 0, BackTalk.chatMessages.length);
	        chat_temp[BackTalk.chatMessages.length] = history.submittedQuestion;
	        chat_temp[BackTalk.chatMessages.length + 1] = history.wikiAnswersAnswer;
	        BackTalk.chatMessages = chat_temp;	                                            	        
        
		}                                       
    }

	/**
	 * A bad address throws MalformedURLException and a connection failure throws IOException. The
	 * stream is closed in the finally block even if decoding throws.
	 */
	private Drawable loadImage(String imageLocation) throws IOException {
		Drawable d = null;
		URL aURL = new URL(imageLocation);		
		InputStream is = (InputStream)aURL.getContent();
		try {
			d = Drawable.createFromStream(is, "name");
		} finally {
			is.close();
		}
		return d;
	}
	
	public AltWebAnswerTask(final ChatHistory history) {
		this.history = history;
	}
}
